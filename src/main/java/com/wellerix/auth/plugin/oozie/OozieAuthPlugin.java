/*
 * Acts as Oozie's authorization service and also serves a Thrift interface through which another
 * process pushes user-to-group mappings. init reads a port and a storage directory from the Oozie
 * configuration, builds a file-backed mapper, and initializes the Thrift wrapper with a processor
 * bound to this instance. The group lookups Oozie calls and the mapping updates arriving over
 * Thrift share that one mapper, so init must run before either.
 */
package com.wellerix.auth.plugin.oozie;

import com.wellerix.auth.plugin.FileBasedUserGroupMapper;
import com.wellerix.auth.plugin.PluginConstants;
import com.wellerix.auth.plugin.ThriftAuthPlugin;
import com.wellerix.auth.plugin.UserGroupMapper;
import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.OozieAuthPluginService;
import com.wellerix.gmspd.api.User;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.oozie.ErrorCode;
import org.apache.oozie.service.AuthorizationException;
import org.apache.oozie.service.AuthorizationService;
import org.apache.oozie.service.ServiceException;
import org.apache.oozie.service.Services;
import org.apache.oozie.util.XLog;
import org.apache.thrift.TException;

public class OozieAuthPlugin extends AuthorizationService implements
    OozieAuthPluginService.Iface {

  private final XLog log = XLog.getLog(getClass());

  private static final String PORT_CONFIG = "cloudera.plugin.port";
  private static final int DEFAULT_PORT = 10094;

  private ThriftAuthPlugin thriftServerWrapper;
  private UserGroupMapper ugm;

  public OozieAuthPlugin() {
    thriftServerWrapper = new ThriftAuthPlugin();
  }

  @Override
  public void init(Services services) throws ServiceException {
    log.info("Initializing Cloudera authorization service");
    super.init(services);
    try {
      // Falls back to port 10094 when the configuration has no value for the plugin port key.
      int port = services.getConf().getInt(PORT_CONFIG, DEFAULT_PORT);
      // The configured base directory is trimmed before use. Mappings live in its oozie
      // subdirectory, under the mapping directory name from PluginConstants.
      File pluginBaseDir = new File(services.getConf().get(
          PluginConstants.BASE_DIRECTORY_CONFIG,
          PluginConstants.DEFAULT_BASE_DIRECTORY).trim(),
          "oozie");
      File groupMappingDir =
          new File(pluginBaseDir, PluginConstants.USER_GROUP_MAPPING_DIR);
      log.info("Initializing Oozie auth plugin at port " + port
            + ". Storing group mappings at " + groupMappingDir);
      // The mapper is assigned before the Thrift wrapper is initialized, because
      // setUserGroupMapping, which the processor dispatches to, dereferences it.
      ugm = new FileBasedUserGroupMapper(groupMappingDir, "oozie");
      thriftServerWrapper.init(port, new OozieAuthPluginService.Processor(this));
    } catch (IOException e) {
      log.error(e);
      // An IOException from either step aborts startup as a ServiceException with code E0100,
      // keeping the cause.
      throw new ServiceException(ErrorCode.E0100, e.getMessage(), e);
    }
  }

  protected boolean isUserInGroup(String user, String group)
      throws AuthorizationException {
    // A user for whom the mapper returns no list counts as being in no group.
    List<String> groupsForUser = ugm.getGroupsForUser(user);
    if (groupsForUser == null)  {
      return false;
    } else {
      return groupsForUser.contains(group);
    }
  }

  public String getDefaultGroup(String user) throws AuthorizationException {
    log.debug("Getting default group for " + user);
    // The default group is the first entry of the user's list; for example, the list staff, admin
    // yields staff. A null or empty list raises AuthorizationException with code E0500.
    List<String> groupsForUser = ugm.getGroupsForUser(user);
    if (groupsForUser != null && (groupsForUser.size() >= 1)) {
      log.info("Default group for user " + user + " is " + groupsForUser.get(0));
      return groupsForUser.get(0);
    } else {
      throw new AuthorizationException(ErrorCode.E0500);
    }
  }

  @Override
  public void setUserGroupMapping(Map<User, List<Group>> userGroupMapping) throws TException {
    try {
      // Any failure while storing the mapping is logged and returned to the Thrift caller wrapped
      // in a TException.
      ugm.setUserGroupMapping(userGroupMapping);
    } catch (Exception e) {
      log.error(e);
      throw new TException(e);
    }
  }
}
