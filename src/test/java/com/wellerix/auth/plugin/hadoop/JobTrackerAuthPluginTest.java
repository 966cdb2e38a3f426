/*
 * Starts a JobTracker on the local file system with the test site settings and keeps one Thrift
 * client to its plug-in for all tests. Through that client it sets, replaces and deletes a queue
 * ACL. It also checks that deleting without an ACL file and setting an unknown privilege are both
 * refused. All tests share the JobTracker and the client, which are closed in reverse order after
 * the class.
 */
package com.wellerix.auth.plugin.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.wellerix.auth.plugin.PluginTestSupport;
import com.wellerix.gmspd.api.HadoopAuthPluginService;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.JobTracker;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobTrackerAuthPluginTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File aclsFile;
  private static JobTracker jobTracker;
  private static TTransport transport;
  private static HadoopAuthPluginService.Client hue;

  @BeforeClass
  public static void startJobTracker() throws Exception {
    int pluginPort = PluginTestSupport.freePort();
    // Must come before the JobConf is built, so that the added default resource and the port reach
    // the JobTracker and its plug-in.
    PluginTestSupport.useTestSite(tmp.getRoot(), pluginPort);
    // the plug-in's ACL folder is on the JobTracker's classpath, as bin/run puts it
    File aclsDir = new File(tmp.getRoot(), "plugin/jobtracker/mapred-acls");
    aclsDir.mkdirs();
    aclsFile = new File(aclsDir, "mapred-queue-acls.xml");
    // The JobTracker loads mapred-queue-acls.xml through the context class loader. The test's own
    // loader is the parent, so all other classes resolve as before.
    Thread.currentThread().setContextClassLoader(new URLClassLoader(
        new URL[] {aclsDir.toURI().toURL()},
        JobTrackerAuthPluginTest.class.getClassLoader()));
    JobConf conf = new JobConf();
    conf.set("fs.default.name", "file:///");
    // Port 0 lets the system pick free ports for the tracker's RPC and HTTP listeners.
    conf.set("mapred.job.tracker", "localhost:0");
    conf.set("mapred.job.tracker.http.address", "localhost:0");
    jobTracker = JobTracker.startTracker(conf);
    // Waits for the plug-in, which starts with the JobTracker, to listen on pluginPort.
    transport = PluginTestSupport.open(pluginPort);
    hue = new HadoopAuthPluginService.Client(new TBinaryProtocol(transport));
  }

  @AfterClass
  public static void stopJobTracker() throws Exception {
    transport.close();
    jobTracker.stopTracker();
  }

  @Test
  public void queueAclIsSetReplacedAndDeletedThroughTheJobTracker()
      throws Exception {
    hue.setMapRedQueueAcl("default", "submit", "alice analysts");
    assertEquals("alice analysts", hue.getMapRedQueueAcl("default", "submit"));
    hue.setMapRedQueueAcl("default", "submit", "bob ops");
    assertEquals("bob ops", hue.getMapRedQueueAcl("default", "submit"));
    hue.delMapRedQueueAcl("default", "submit");
    // Once the ACL is deleted, the queue falls back to "*".
    assertEquals("*", hue.getMapRedQueueAcl("default", "submit"));
  }

  @Test
  public void unknownPrivilegeAndMissingAclFileAreRefused() throws Exception {
    // With the file removed, both calls below must fail on the server, which reaches this client
    // as TApplicationException.
    aclsFile.delete();
    try {
      hue.delMapRedQueueAcl("default", "submit");
      fail("deleted an ACL without an ACL file");
    } catch (TApplicationException expected) {
    }
    try {
      // "view" is treated as an unknown privilege. Only "submit" is used successfully above.
      hue.setMapRedQueueAcl("default", "view", "alice");
      fail("set an ACL of an unknown privilege");
    } catch (TApplicationException expected) {
    }
    // The refused set must not have written a new ACL file.
    assertFalse(aclsFile.exists());
  }
}
