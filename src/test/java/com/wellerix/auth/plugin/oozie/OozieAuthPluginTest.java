/*
 * Starts Oozie's Services with a plug-in on a free port. It pushes a mapping for alice over Thrift
 * and checks the AuthorizationService's answers: alice passes for a listed group and is refused
 * for another, her default group is the first listed, and an unmapped user has none.
 */
package com.wellerix.auth.plugin.oozie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.wellerix.auth.plugin.PluginTestSupport;
import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.OozieAuthPluginService;
import com.wellerix.gmspd.api.User;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.apache.oozie.ErrorCode;
import org.apache.oozie.service.AuthorizationException;
import org.apache.oozie.service.AuthorizationService;
import org.apache.oozie.service.Services;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OozieAuthPluginTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void oozieAuthorizesFromTheMappingPushedByHue() throws Exception {
    // These system properties must be set before Services is constructed; conf/ supplies the Oozie
    // settings.
    System.setProperty("oozie.home.dir", tmp.getRoot().getPath());
    System.setProperty("oozie.config.dir", new File("conf").getAbsolutePath());
    System.setProperty("oozie.log.dir", tmp.newFolder("logs").getPath());
    System.setProperty("oozie.data.dir", tmp.newFolder("data").getPath());
    Services services = new Services();
    int pluginPort = PluginTestSupport.freePort();
    // The port and folder go into the Services configuration before init, which is when the
    // plug-in starts.
    services.getConf().setInt("cloudera.plugin.port", pluginPort);
    services.getConf().set("cloudera.plugin.dir", tmp.getRoot().getPath());
    services.init();
    TTransport transport = PluginTestSupport.open(pluginPort);
    try {
      new OozieAuthPluginService.Client(new TBinaryProtocol(transport))
          .setUserGroupMapping(Collections.singletonMap(new User("alice"),
              Arrays.asList(new Group("analysts"), new Group("staff"))));
      AuthorizationService authorization =
          services.get(AuthorizationService.class);

      // Passing means no exception is thrown.
      authorization.authorizeForGroup("alice", "staff");
      try {
        authorization.authorizeForGroup("alice", "ops");
        fail("alice was authorized for a group she is not in");
      } catch (AuthorizationException e) {
        // E0502 is the code for a user who is not in the group.
        assertEquals(ErrorCode.E0502, e.getErrorCode());
      }
      // Of [analysts, staff], the first group listed is the default.
      assertEquals("analysts", authorization.getDefaultGroup("alice"));
      try {
        authorization.getDefaultGroup("carol");
        fail("an unmapped user has a default group");
      } catch (AuthorizationException e) {
        // A user with no mapping gets E0500 instead of a group.
        assertEquals(ErrorCode.E0500, e.getErrorCode());
      }
    } finally {
      transport.close();
      services.destroy();
    }
  }
}
