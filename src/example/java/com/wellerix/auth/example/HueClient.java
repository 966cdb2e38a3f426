/*
 * Runs one command against a plug-in's Thrift endpoint on localhost, in the Hue server's place,
 * and prints the answer. The first argument is the port and the second names the command. A map
 * command hands the arguments after the command to parseMapping and pushes the resulting
 * user-to-groups map. The Hadoop client and the Oozie client share one binary protocol over the
 * same socket, and the socket is closed whatever the command's outcome.
 */
package com.wellerix.auth.example;

import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.HadoopAuthPluginService;
import com.wellerix.gmspd.api.OozieAuthPluginService;
import com.wellerix.gmspd.api.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

/**
 * Example that plays the Hue server's part: calls a plug-in's Thrift
 * endpoint on localhost.
 * Usage: HueClient PORT map USER=GROUP1,GROUP2 ... | oozie-map USER=GROUP1,GROUP2 ...
 *   | property NAME
 *   | get-acl QUEUE PRIVILEGE | set-acl QUEUE PRIVILEGE ACL | del-acl QUEUE PRIVILEGE
 */
public class HueClient {

  public static void main(String[] args) throws Exception {
    // args[0] must be a decimal port; a non-number fails in parseInt before any connection is
    // made.
    TSocket socket = new TSocket("localhost", Integer.parseInt(args[0]));
    socket.open();
    try {
      TBinaryProtocol protocol = new TBinaryProtocol(socket);
      // The oozie-map command does not use this client; it builds an Oozie client on the same
      // protocol.
      HadoopAuthPluginService.Client client =
          new HadoopAuthPluginService.Client(protocol);
      if ("map".equals(args[1])) {
        client.setUserGroupMapping(parseMapping(args));
        System.out.println("mapping set");
      } else if ("oozie-map".equals(args[1])) {
        new OozieAuthPluginService.Client(protocol)
            .setUserGroupMapping(parseMapping(args));
        System.out.println("mapping set");
      } else if ("property".equals(args[1])) {
        // The quotes make an empty value visible, printed as ''.
        System.out.println("'" + client.getConfiguredProperty(args[2]) + "'");
      } else if ("get-acl".equals(args[1])) {
        System.out.println("'" + client.getMapRedQueueAcl(args[2], args[3]) + "'");
      } else if ("set-acl".equals(args[1])) {
        client.setMapRedQueueAcl(args[2], args[3], args[4]);
        System.out.println("acl set");
      } else if ("del-acl".equals(args[1])) {
        client.delMapRedQueueAcl(args[2], args[3]);
        System.out.println("acl deleted");
      } else {
        // Command names are matched exactly and case-sensitively.
        throw new IllegalArgumentException("Unknown command " + args[1]);
      }
    } finally {
      // Closing in finally releases the connection even when a call or an unknown command throws.
      socket.close();
    }
  }

  /** Turns the arguments USER=GROUP1,GROUP2 after the command into a mapping. */
  static Map<User, List<Group>> parseMapping(String[] args) {
    Map<User, List<Group>> mapping = new HashMap<User, List<Group>>();
    // Starts at 2 so that the port and the command are not read as mappings; with no further
    // arguments the map is empty.
    for (int i = 2; i < args.length; i++) {
      // The limit of 2 keeps every '=' after the first in the group part. An argument without '='
      // has no index 1, so reading the group part throws.
      String[] userAndGroups = args[i].split("=", 2);
      List<Group> groups = new ArrayList<Group>();
      // For example, "alice=analysts,staff" gives the groups [analysts, staff], in that order.
      for (String group : userAndGroups[1].split(",")) {
        groups.add(new Group(group));
      }
      // If a user is given twice, the later argument replaces the earlier one's groups.
      mapping.put(new User(userAndGroups[0]), groups);
    }
    return mapping;
  }
}
