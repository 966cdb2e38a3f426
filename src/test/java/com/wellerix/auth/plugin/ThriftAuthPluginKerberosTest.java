/*
 * Starts an in-process Kerberos KDC and a plug-in server that runs under the nn/localhost login.
 * It then checks that a SASL GSSAPI caller logged in as hue/localhost gets an answer and that
 * oozie/localhost is refused. The class setup has to finish in order: the KDC, the keytab and the
 * krb5.conf property come first, then the Kerberos login, then the plug-in. askAs opens a fresh
 * authenticated connection for each call.
 */
package com.wellerix.auth.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wellerix.auth.plugin.hadoop.HadoopAuthPlugin;
import com.wellerix.gmspd.api.HadoopAuthPluginService;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.Groups;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThriftAuthPluginKerberosTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static final String REALM = "EXAMPLE.COM";
  private static SimpleKdcServer kdc;
  private static File keytab;
  private static int pluginPort;

  @BeforeClass
  public static void startKdcAndSecurePlugin() throws Exception {
    kdc = new SimpleKdcServer();
    kdc.setWorkDir(tmp.getRoot());
    kdc.setKdcHost("localhost");
    kdc.setKdcRealm(REALM);
    // The KDC is served over TCP only, on a port found free just before.
    kdc.setAllowUdp(false);
    kdc.setKdcTcpPort(PluginTestSupport.freePort());
    kdc.init();
    kdc.start();
    keytab = new File(tmp.getRoot(), "test.keytab");
    // All three principals go into one keytab. nn is the service side; hue and oozie are the
    // callers.
    kdc.createAndExportPrincipals(keytab,
        "nn/localhost", "hue/localhost", "oozie/localhost");
    // Points the JVM's Kerberos library at the krb5.conf in the KDC's work folder, so later logins
    // reach this KDC.
    System.setProperty("java.security.krb5.conf",
        new File(tmp.getRoot(), "krb5.conf").getPath());

    // the daemon's side: Kerberos on, logged in as its own principal
    Configuration conf = new Configuration();
    conf.set("hadoop.security.authentication", "kerberos");
    // Switches UserGroupInformation to Kerberos before the keytab login; without this the login
    // would not use Kerberos.
    UserGroupInformation.setConfiguration(conf);
    UserGroupInformation.loginUserFromKeytab("nn/localhost@" + REALM,
        keytab.getPath());
    // Builds Hadoop's shared group-mapping service from the Kerberos configuration before the
    // plug-in starts.
    Groups.getUserToGroupsMappingService(conf);
    pluginPort = PluginTestSupport.freePort();
    new ThriftAuthPlugin().init(pluginPort,
        new HadoopAuthPluginService.Processor(HadoopAuthPlugin.getInstance()));
    // Blocks until the plug-in's server thread accepts connections, so the tests do not race its
    // startup.
    PluginTestSupport.open(pluginPort).close();
  }

  @AfterClass
  public static void stopKdc() throws Exception {
    kdc.stop();
  }

  /** Calls the plug-in over SASL GSSAPI as the given principal. */
  private static String askAs(String principal) throws Exception {
    // Each call logs in afresh from the keytab and runs inside doAs, so the SASL handshake uses
    // that principal's credentials rather than the nn login.
    return UserGroupInformation.loginUserFromKeytabAndReturnUGI(
        principal + "@" + REALM, keytab.getPath()).doAs(
        new PrivilegedExceptionAction<String>() {
          public String run() throws Exception {
            // The service name "nn" and host "localhost" make up nn/localhost, the principal the
            // plug-in side logged in as.
            TTransport transport = new TSaslClientTransport("GSSAPI", null,
                "nn", "localhost", new HashMap<String, String>(), null,
                new TSocket("localhost", pluginPort));
            transport.open();
            try {
              return new HadoopAuthPluginService.Client(
                  new TBinaryProtocol(transport)).getConfiguredProperty(
                  "hadoop.security.group.mapping");
            } finally {
              transport.close();
            }
          }
        });
  }

  @Test
  public void onlyTheHuePrincipalIsAdmitted() throws Exception {
    // The answer is the configured hadoop.security.group.mapping, which the test expects to be the
    // HadoopAuthPlugin class.
    assertEquals(HadoopAuthPlugin.class.getName(), askAs("hue/localhost"));
    try {
      // The handshake is refused, so no answer comes back and the call throws.
      askAs("oozie/localhost");
      fail("a principal other than hue was admitted");
    } catch (UndeclaredThrowableException e) {
      // how UserGroupInformation.doAs hands on the refused SASL handshake
      assertTrue(e.getCause().getCause() instanceof TTransportException);
    }
  }
}
