/*
 * Wraps a QueueManager so callers can look up queue ACLs and their property names by a plain
 * privilege string, mapping "submit" and "administer" to the matching QueueACL values.
 */
package org.apache.hadoop.mapred;

import org.apache.hadoop.security.authorize.AccessControlList;

public class QueueManagerAdapter {
  private QueueManager queueManager;
  
  public static final String QUEUE_ACLS_FILE_NAME = "mapred-queue-acls.xml";
  
  public QueueManagerAdapter(QueueManager qm){
    this.queueManager = qm;   
  }
  
  public AccessControlList getQueueACL(String queueName, String privilege){
    return queueManager.getQueueACL(queueName, getQueueACL(privilege));
  }
  
  public static String getPropertyName(String queueName, String privilege){
    return QueueManager.toFullPropertyName(queueName, getQueueACL(privilege).getAclName());
  }
  
  private static QueueManager.QueueACL getQueueACL(String privilege){
    // Matching is exact and case-sensitive, so "Submit" throws IllegalArgumentException, and a
    // null privilege throws NullPointerException.
    if (privilege.equals("submit"))
      return QueueManager.QueueACL.SUBMIT_JOB;
    else if (privilege.equals("administer"))
      return QueueManager.QueueACL.ADMINISTER_JOBS;
    else
      throw new IllegalArgumentException("Unrecognized privilege "+privilege);
  }
}
