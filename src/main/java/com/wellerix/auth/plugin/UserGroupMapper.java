package com.wellerix.auth.plugin;

import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.User;

import java.util.List;
import java.util.Map;

/**
 * Maps users to groups. This interface allows the Hue server
 * to set group mappings for users.
 */
public interface UserGroupMapper {
  /**
   * Get the groups for a user.
   */
  public List<String> getGroupsForUser(String user);

  /**
   * Replace the mapping from users to their groups.
   */
  public void setUserGroupMapping(Map<User, List<Group>> newUserGroupMapping)
      throws Exception;
}
