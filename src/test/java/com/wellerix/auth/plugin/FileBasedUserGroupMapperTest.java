/*
 * Checks that a mapping stored by one FileBasedUserGroupMapper is read back, with group order
 * kept, by a new instance built over the same folder and daemon name.
 */
package com.wellerix.auth.plugin;

import static org.junit.Assert.assertEquals;

import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.User;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBasedUserGroupMapperTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aRestartedDaemonReadsTheStoredMappingBack() throws Exception {
    File dir = new File(tmp.getRoot(), "namenode/user-group-mappings");
    new FileBasedUserGroupMapper(dir, "namenode").setUserGroupMapping(
        Collections.singletonMap(new User("alice"),
            Arrays.asList(new Group("analysts"), new Group("staff"))));

    // This instance has had no set call, so alice's groups can only come from what the first
    // instance left in dir.
    FileBasedUserGroupMapper restarted = new FileBasedUserGroupMapper(dir, "namenode");
    assertEquals(Arrays.asList("analysts", "staff"),
        restarted.getGroupsForUser("alice"));
  }
}
