/*
 * Starts a Thrift server for the auth service on a background thread and stops it on request. When
 * Hadoop security is on, connections go through a Kerberos SASL transport, and a callback handler
 * admits only clients whose principal's first part equals a configured short name. Otherwise the
 * transport does no authentication. The server field is the only state shared between the caller's
 * thread and the server thread. init returns as soon as the thread starts, and startup failures
 * are only logged.
 */
package com.wellerix.auth.plugin;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.sasl.AuthorizeCallback;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SaslRpcServer;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TSaslServerTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransportFactory;

public class ThriftAuthPlugin {
  private static final Log LOG = LogFactory.getLog(ThriftAuthPlugin.class);
  /**
   * Assigned on the server thread and read by stop on the caller's thread, so it is volatile. It
   * stays null until the server object is built, and a stop call before then does nothing.
   */
  private volatile TServer server;

  public void init(final int port, final TProcessor processor) throws IOException {
    // Hadoop's security setting alone decides whether clients must authenticate with Kerberos.
    if (UserGroupInformation.isSecurityEnabled()) {
      // We have to wrap our processor in a Kerberos SASL Processor to carry over
      // the Kerberos auth
      startKrbThriftServer(port, processor);
    } else {
      startThriftServer(port, processor);
    }
  }

  public void stop() {
    if (server != null) {
      server.stop();
    }
  }

  /**
   * Builds a server whose plain TTransportFactory does no authentication, speaking the binary
   * protocol.
   */
  private void startThriftServer(final int port,
      final TProcessor processor) {
    new Thread("auth-plugin-thrift-server") {
      @Override
      public void run() {
        try {
          LOG.info("Starting Cloudera auth plugin at port " + port);
          TServerTransport serverTransport;
          try {
        	// The port is bound here, so a port already in use fails at once rather than inside
        	// serve.
        	serverTransport = new TServerSocket(port);
          } catch (TTransportException e) {
        	LOG.error("Failed to open socket for thrift server for Cloudera auth plugin");
        	// Rethrown so the outer catch logs the stack trace and the thread ends without
        	// serving.
        	throw e;
          }
          server = new TThreadPoolServer(
              new TThreadPoolServer.Args(serverTransport).processor(processor)
              .transportFactory(new TTransportFactory())
              .protocolFactory(new TBinaryProtocol.Factory()));
          // Blocks this thread, serving requests on a thread pool until stop is called.
          server.serve();
        } catch (Throwable t) {
          LOG.error("Error starting thrift server for Cloudera auth plugin", t);
        }
      }
    }.start();
  }

  private void startKrbThriftServer(final int port,
      final TProcessor processor) {
    new Thread("auth-plugin-thrift-server") {
      @Override
      public void run() {
        // Declared outside the try so the catch block can close the socket and free the port after
        // a later failure.
        TServerSocket serverTransport = null;
        try {
          LOG.info("Starting secure Cloudera auth plugin at port " + port);

          try {
        	serverTransport = new TServerSocket(port);
          } catch (TTransportException e) {
        	LOG.error("Failed to open socket for secure thrift server for Cloudera auth plugin");
        	throw e;
          }

          Configuration conf = new Configuration();
          // The short name a client principal must have to be authorized; it is "hue" when the
          // property is unset.
          String hueUserName = conf.get("hue.kerberos.principal.shortname", "hue");

          // The server runs as the daemon's own Kerberos principal
          UserGroupInformation user = UserGroupInformation.getCurrentUser();
          String kerberosName = user.getUserName();
          // Splits a principal such as "svc/host@REALM" into ["svc", "host", "REALM"]. A principal
          // without a host part, like "user@REALM", gives fewer parts and is rejected.
          String[] names = SaslRpcServer.splitKerberosName(kerberosName);
          if (names.length != 3) {
            throw new TTransportException("Kerberos principal should have 3 parts: " + kerberosName);
          }
          LOG.debug("Starting secure Cloudera auth plugin as principal " + kerberosName);
          TSaslServerTransport.Factory transFactory = new TSaslServerTransport.Factory();
          // The daemon's own service name and host become the SASL protocol and server name, so
          // clients must request a ticket for exactly that service principal.
          transFactory.addServerDefinition(SaslRpcServer.AuthMethod.KERBEROS.getMechanismName(),
              names[0], names[1],
              SaslRpcServer.SASL_PROPS,
              new AuthPluginSaslCallbackHandler(hueUserName));

          server = new TThreadPoolServer(
              new TThreadPoolServer.Args(serverTransport).processor(processor)
              .transportFactory(transFactory)
              .protocolFactory(new TBinaryProtocol.Factory()));

          // serve runs inside doAs so the SASL handshake uses the daemon's logged-in Kerberos
          // credentials.
          user.doAs(new PrivilegedExceptionAction<Boolean>() {
            public Boolean run() {
              server.serve();
              return true;
            }
          });
        } catch (Throwable t) {
          LOG.error("Error starting secure thrift server for Cloudera auth plugin",
              t);
          // Only the secure path closes the socket on failure. It stays null if binding itself
          // failed.
          if (serverTransport != null) {
            serverTransport.close();
          }
        }
      }
    }.start();
  }
  /**
   * Decides whether an authenticated SASL client may use the service.
   */
  private  static class AuthPluginSaslCallbackHandler implements CallbackHandler {
    private String hueUserName;

    public AuthPluginSaslCallbackHandler(String hueUserName) {
      this.hueUserName = hueUserName;
    }

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
      AuthorizeCallback ac = null;
      // Any callback other than an authorization callback aborts the handshake.
      for (Callback callback : callbacks) {
        if (callback instanceof AuthorizeCallback) {
          ac = (AuthorizeCallback) callback;
        } else {
          throw new UnsupportedCallbackException(callback, "Unrecognized auth plugin callback");
        }
      }
      // With no authorization callback there is nothing to decide, and the method returns quietly.
      if (ac != null) {
        String authid = ac.getAuthenticationID();
        String authzid = ac.getAuthorizationID();
        String[] names = SaslRpcServer.splitKerberosName(authid);
        if (names.length != 3) {
          throw new UnsupportedCallbackException(ac, "Kerberos principal should have 3 parts: " + authid);
        }

        // Both conditions must hold. With short name "hue", client "hue/h@R" asking to act as
        // itself is allowed. Client "hdfs/h@R" is denied, and so is "hue/h@R" asking to act as
        // anyone else.
        if (authid.equals(authzid) && hueUserName.equals(names[0])) {
          ac.setAuthorized(true);
        } else {
          LOG.warn("Unauthorized user " + authid + " attempted to communicate with Cloudera auth plugin");
          ac.setAuthorized(false);
        }

        if (ac.isAuthorized()) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("auth plugin callback: setting canonicalized client ID: " + authzid);
          }
          // Here authzid equals authid, so the client keeps its full principal as its identity.
          ac.setAuthorizedID(authzid);
        }
      }
    }
  }
}
