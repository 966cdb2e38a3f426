// Stand-in for the host's class: the NameNode plug-in base class of the
// Hadoop distribution this code was written for, which no registry serves.
package org.apache.hadoop.hdfs.server.namenode;

import org.apache.hadoop.util.ServicePlugin;

public abstract class NamenodePlugin implements ServicePlugin {
}
