package com.wellerix.auth.plugin;

import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.security.Groups;
import org.apache.hadoop.util.StringUtils;
import org.apache.thrift.TException;

/**
 * Implementation of UserGroupMapper that uses a properties file to store
 * user group mappings from the Hue server.
 */
public class FileBasedUserGroupMapper implements UserGroupMapper {

  /**
   * Shared by all instances of this class; reads and writes below log the file path.
   */
  private static final Log LOG = LogFactory
      .getLog(FileBasedUserGroupMapper.class);

  /** Mapping from user name to group names, as last read from the file */
  private volatile Map<String, List<String>> userGroupMapping;

  /**
   * Absolute path, fixed at construction; every read and write uses this one file.
   */
  private String groupMappingFile;

  /**
   * Creates the directory if needed, then loads any existing mapping. For daemon "namenode" the
   * file is <dir>/hue-namenode-group-mapping-file.txt.
   */
  public FileBasedUserGroupMapper(File groupMappingDir, String daemonName)
      throws IOException {
    if (!groupMappingDir.exists() && !groupMappingDir.mkdirs()) {
      throw new IOException("Unable to create group mapping directory "
          + groupMappingDir.getAbsolutePath());
    }
    groupMappingFile = new File(groupMappingDir, "hue-"
        + daemonName + "-group-mapping-file.txt").getAbsolutePath();
    readGroupsFromFile();
  }

  /**
   * Get the groups for a user.
   */
  @Override
  public List<String> getGroupsForUser(String user) {
    // Stays null only if the first load failed with a read error other than a missing file;
    // callers then get null, not an empty list.
    if (userGroupMapping == null) {
      return null;
    }
    return userGroupMapping.get(user);
  }

  /**
   * Synchronized with readGroupsFromFile so writes and reloads never interleave. Each user becomes
   * one property of comma-joined group names, e.g. alice=eng,ops. The file is reloaded afterwards
   * so the in-memory map matches what was stored.
   */
  @Override
  public synchronized void setUserGroupMapping(
      Map<User, List<Group>> newUserGroupMapping) throws TException {
    LOG.debug("Writing out new user/group mapping to file "
        + groupMappingFile);
    Properties properties = new Properties();
    List<String> groupStrings;
    for (Map.Entry<User,List<Group>> singleUgm : newUserGroupMapping.entrySet()) {
      groupStrings = new ArrayList<String>();
      for (Group group : singleUgm.getValue()) {
        groupStrings.add(group.name);
      }
      properties.setProperty(singleUgm.getKey().getName(),
          StringUtils.join(",", groupStrings));
    }
    LOG.info("Storing user/group mapping to file " + groupMappingFile);
    try (FileOutputStream out = new FileOutputStream(groupMappingFile)) {
      properties.store(out,
          "user -> group mapping set by Hue");
    } catch (IOException e) {
      LOG.error(e);
      throw new TException(e);
    }
    readGroupsFromFile();
  }

  private synchronized void readGroupsFromFile() {
    LOG.debug("Refreshing user/group mapping from file " + groupMappingFile);
    Properties properties = new Properties();
    try (FileInputStream in = new FileInputStream(groupMappingFile)) {
      properties.load(in);
    } catch (FileNotFoundException e) {
      // This is ok, start with an empty mapping until one is set.
      LOG.info("File " + groupMappingFile
          + " not found. Initializing empty user/group mapping.");
      userGroupMapping = new ConcurrentHashMap<String, List<String>>();
      return;
    } catch (IOException e) {
      LOG.error("Error reading group mapping file " + groupMappingFile, e);
      // On other read errors the previous mapping is kept unchanged.
      return;
    }
    Map<String, List<String>> newUserGroupMapping
        = new ConcurrentHashMap<String, List<String>>();
    // A value "eng,ops" becomes [eng, ops]. An empty value becomes an empty list, because
    // splitting "" would give one empty name. The lists are fixed-size.
    for (Map.Entry<Object,Object> userGroupsEntry : properties.entrySet()) {
      String groups = (String) userGroupsEntry.getValue();
      newUserGroupMapping.put((String) userGroupsEntry.getKey(),
          groups.isEmpty() ? new ArrayList<String>()
              : Arrays.asList(groups.split(",")));
    }
    // The whole map is swapped at once, so readers see either the old or the new mapping, never a
    // partial one.
    userGroupMapping = newUserGroupMapping;
    // Even though we are not actually getting user groups from
    // UserGroupInformation, we still want to do the initial
    // population, as well as a refresh. The HDFS/MR services
    // call getUserToGroupsMappingService to get access to
    // this in the NameNode/JobTracker
    Groups.getUserToGroupsMappingService().refresh();

    LOG.debug("Finished loading new user/group mapping");
  }
}
