package com.wellerix.auth.plugin;

/**
 * This class contains constants used for configuring the auth plugin.
 */
public class PluginConstants {
  /** All configuration values for the auth plugin start with this prefix */
  public static final String CONFIG_PREFIX = "cloudera.plugin.";

  /** The workspace directory of the auth plugin */
  public static final String BASE_DIRECTORY_CONFIG =
       CONFIG_PREFIX + "dir";

  /** Default workspace directory */
  public static final String DEFAULT_BASE_DIRECTORY = "/var/lib/cloudera/";

  /** Directory underwhich mapping from users to groups are stored */
  public static final String USER_GROUP_MAPPING_DIR = "user-group-mappings";
}
