package com.wellerix.auth.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.oozie.service.AuthorizationException;
import org.apache.oozie.service.AuthorizationService;
import org.apache.oozie.service.Services;

/**
 * Example that plays the Oozie server's part: starts Oozie's Services with
 * the settings of oozie.config.dir, then for each line "USER GROUP" on
 * standard input prints what the AuthorizationService answers.
 */
public class OozieServer {

  public static void main(String[] args) throws Exception {
    // init must run before get, or no AuthorizationService is available.
    Services services = new Services();
    services.init();
    AuthorizationService authorization = services.get(AuthorizationService.class);
    System.out.println("Ready: type USER GROUP");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      // Trimming keeps leading blanks from giving an empty first word. Lines that are not exactly
      // two words are skipped silently.
      String[] userAndGroup = line.trim().split("\\s+");
      if (userAndGroup.length != 2) {
        continue;
      }
      String user = userAndGroup[0];
      try {
        authorization.authorizeForGroup(user, userAndGroup[1]);
        System.out.println(user + " is authorized for " + userAndGroup[1]);
      } catch (AuthorizationException e) {
        System.out.println(e.getMessage());
      }
      // Each question has its own catch, so a refused group check still shows the default group.
      try {
        System.out.println("default group of " + user + ": "
            + authorization.getDefaultGroup(user));
      } catch (AuthorizationException e) {
        System.out.println(e.getMessage());
      }
    }
    // Reached only when standard input ends.
    services.destroy();
  }
}
