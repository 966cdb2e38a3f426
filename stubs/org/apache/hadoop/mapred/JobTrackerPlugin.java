// Stand-in for the host's class: the JobTracker plug-in base class of the
// Hadoop distribution this code was written for, which no registry serves.
package org.apache.hadoop.mapred;

import org.apache.hadoop.util.ServicePlugin;

public abstract class JobTrackerPlugin implements ServicePlugin {
}
