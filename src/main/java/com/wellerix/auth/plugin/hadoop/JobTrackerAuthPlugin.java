/*
 * JobTracker plugin hook. On start it hands the JobTracker to the shared plugin as "jobtracker",
 * with default port 10091, and on stop it stops that plugin's Thrift server.
 */
package com.wellerix.auth.plugin.hadoop;

import java.io.IOException;

import org.apache.hadoop.mapred.JobTrackerPlugin;

public class JobTrackerAuthPlugin extends JobTrackerPlugin {

  private static final int DEFAULT_GROUP_MAPPING_THRIFT_PORT = 10091;

  @Override
  public void start(Object service) {
    try {
      HadoopAuthPlugin.getInstance().init("jobtracker",
          DEFAULT_GROUP_MAPPING_THRIFT_PORT, service);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void stop() {
    HadoopAuthPlugin.getInstance().stopThriftServer();
  }

  @Override
  public void close() throws IOException {
    // there should be no need to close the service
  }

}
