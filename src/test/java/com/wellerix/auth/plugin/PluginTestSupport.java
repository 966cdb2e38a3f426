package com.wellerix.auth.plugin;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.hadoop.conf.Configuration;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/** Free ports, a fresh folder for the daemons, and a socket to a started plug-in. */
public class PluginTestSupport {

  public static int freePort() throws IOException {
    // Port 0 lets the system pick a port. The socket is closed before the port is returned, so
    // another process could take it before the test does.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * Adds plugin-test-site.xml over the settings of conf/: the daemons and
   * their plug-in keep their files under dir and the plug-in listens on port.
   */
  public static void useTestSite(File dir, int port) {
    // Hadoop's Configuration expands ${name} from system properties, so these must be set before
    // any value is read.
    System.setProperty("test.dir", dir.getAbsolutePath());
    System.setProperty("test.plugin.port", String.valueOf(port));
    // This applies to every Configuration in this JVM.
    Configuration.addDefaultResource("plugin-test-site.xml");
  }

  /** Opens a socket to the plug-in, waiting for its server thread to listen. */
  public static TTransport open(int port) throws Exception {
    TTransport transport = new TSocket("localhost", port);
    // Makes up to 101 attempts 100 ms apart, about 10 s, then rethrows the last failure.
    for (int attempt = 0; ; attempt++) {
      try {
        transport.open();
        return transport;
      } catch (TTransportException e) {
        if (attempt == 100) {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }
}
