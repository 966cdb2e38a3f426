/*
 * Formats and starts a NameNode whose plug-in listens on a free port. It pushes a mapping for
 * alice over Thrift, then checks that Hadoop's group lookup returns the pushed groups and that an
 * unmapped user gets none. It also reads two settings back through the plug-in. The NameNode and
 * the connection are shut down whether or not an assertion fails.
 */
package com.wellerix.auth.plugin.hadoop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.wellerix.auth.plugin.PluginTestSupport;
import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.HadoopAuthPluginService;
import com.wellerix.gmspd.api.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hdfs.server.namenode.NameNode;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NameNodeAuthPluginTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void nameNodeAnswersGroupLookUpsFromTheMappingPushedByHue()
      throws Exception {
    int pluginPort = PluginTestSupport.freePort();
    PluginTestSupport.useTestSite(tmp.getRoot(), pluginPort);
    Configuration conf = new Configuration();
    // Port 0 lets the NameNode and its HTTP server take free ports.
    conf.set("fs.default.name", "hdfs://localhost:0");
    conf.set("dfs.http.address", "localhost:0");
    // The storage is formatted first; otherwise the NameNode would not start on the fresh folder.
    NameNode.format(conf);
    NameNode nameNode = NameNode.createNameNode(new String[0], conf);
    TTransport transport = PluginTestSupport.open(pluginPort);
    try {
      HadoopAuthPluginService.Client hue =
          new HadoopAuthPluginService.Client(new TBinaryProtocol(transport));
      Map<User, List<Group>> mapping = Collections.singletonMap(
          new User("alice"), Arrays.asList(new Group("analysts"), new Group("staff")));
      hue.setUserGroupMapping(mapping);

      // The lookup returns the groups in the order pushed.
      assertArrayEquals(new String[] {"analysts", "staff"},
          UserGroupInformation.createRemoteUser("alice").getGroupNames());
      assertEquals(0,
          UserGroupInformation.createRemoteUser("carol").getGroupNames().length);
      assertEquals("padded", hue.getConfiguredProperty("test.padded.property"));
      // An absent property comes back as an empty string.
      assertEquals("", hue.getConfiguredProperty("no.such.property"));
    } finally {
      transport.close();
      nameNode.stop();
    }
  }
}
