/*
 * Acts as the one per-process group mapping provider, which Hadoop's Groups creates by reflection.
 * It is also the Thrift handler through which a remote client sets user groups and edits job queue
 * ACLs. A daemon plugin must call getInstance().init after construction. init loads the
 * file-backed user/group mapper under the base directory for that daemon, prepares an XML parser
 * and starts the Thrift server with this object as the handler. getGroups answers from that
 * mapper. For the jobtracker, the queue ACL methods read and change an XML file under the daemon's
 * mapred-acls directory. They replace the file through a temporary file and a rename, then make
 * the JobTracker reload its queues.
 */
package com.wellerix.auth.plugin.hadoop;

import com.wellerix.auth.plugin.FileBasedUserGroupMapper;
import com.wellerix.auth.plugin.PluginConstants;
import com.wellerix.auth.plugin.ThriftAuthPlugin;
import com.wellerix.auth.plugin.UserGroupMapper;
import com.wellerix.gmspd.api.Group;
import com.wellerix.gmspd.api.HadoopAuthPluginService;
import com.wellerix.gmspd.api.User;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapred.JobTracker;
import org.apache.hadoop.mapred.QueueManagerAdapter;
import org.apache.hadoop.security.ClouderaGroupMappingServiceProvider;
import org.apache.hadoop.security.authorize.AccessControlList;
import org.apache.thrift.TException;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HadoopAuthPlugin implements ClouderaGroupMappingServiceProvider,
  HadoopAuthPluginService.Iface {

  private static final Log LOG = LogFactory.getLog(HadoopAuthPlugin.class);

  /**
   * A fresh Configuration, replaced by the JobTracker's own one when this is the jobtracker, so
   * other daemons read plugin settings from the default resources.
   */
  private Configuration conf = new Configuration();
  // only used with JobTracker, otherwise null
  private JobTracker jobTracker = null;
  private DocumentBuilder docBuilder;
  /** This implementation is a singleton. */
  private static HadoopAuthPlugin authPluginInstance;
  /**
   * Returned for users with no mapping and before init.
   */
  private static final List<String> EMPTY = new LinkedList<String>();

  private static final String MAPRED_ACL_DIR = "mapred-acls";

  private File pluginBaseDir;

  private ThriftAuthPlugin thriftServerWrapper =
      new ThriftAuthPlugin();

  /**
   * Null until init, which getGroups checks for.
   */
  private UserGroupMapper ugm;

  /**
   * Public constructor called by reflection from <code>Groups</code>
   * class. Asserts that only one instance is ever created.
   */
  public HadoopAuthPlugin() {
    if (authPluginInstance != null) {
      RuntimeException e = new RuntimeException("Cannot create two instances of "
          + HadoopAuthPlugin.class.getName());
      LOG.error(e);
      throw e;
    }
    authPluginInstance = this;
  }

  /**
   * Get an instance of this plugin.
   */
  public static HadoopAuthPlugin getInstance() {
    if (authPluginInstance == null) {
      RuntimeException e = new RuntimeException(
          "Tried to get a reference to the HadoopAuthPlugin before "
          + "initialization. This is most often caused by having set the "
          + "'dfs.namenode.plugins' or 'mapred.jobtracker.plugins' "
          + "configuration properties without also having set the "
          + "'hadoop.security.group.mapping' property to '"
          + HadoopAuthPlugin.class.getName() + "'"
          );
      LOG.error(e);
      throw e;
    }
    return authPluginInstance;
  }

  /**
   * Initialize this plugin.
   */
  public void init(String daemonName, int defaultPort, Object service)
      throws IOException {
    // Only the name "jobtracker" makes service get cast and kept. Every other daemon passes it
    // without use.
    if ("jobtracker".equals(daemonName)) {
      jobTracker = (JobTracker) service;
      conf = jobTracker.getConf();
    }

    // For daemon "namenode" the key is CONFIG_PREFIX + "namenode.port". It falls back to
    // defaultPort when unset.
    String groupMappingPortConfKey =
        PluginConstants.CONFIG_PREFIX + daemonName + ".port";

    // The configured base directory, trimmed, plus the daemon name. For "namenode" the mappings
    // live in <base>/namenode/user-group-mappings.
    pluginBaseDir = new File(conf.get(PluginConstants.BASE_DIRECTORY_CONFIG,
        PluginConstants.DEFAULT_BASE_DIRECTORY).trim(),
        daemonName);
    File groupMappingDir =
        new File(pluginBaseDir, PluginConstants.USER_GROUP_MAPPING_DIR);
    // Creates the directory if needed and loads any existing mapping file. It throws IOException
    // if the directory cannot be created.
    ugm = new FileBasedUserGroupMapper(groupMappingDir, daemonName);

    // User groups related service
    DocumentBuilderFactory docBuilderFactory =
        DocumentBuilderFactory.newInstance();
    try {
      docBuilderFactory.setIgnoringComments(true);
      docBuilderFactory.setNamespaceAware(true);
      // do not resolve external entities or DTDs when parsing the ACLs file
      docBuilderFactory.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
      docBuilderFactory.setFeature(
          "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      docBuilderFactory.setExpandEntityReferences(false);
      // XInclude processing stays on, while the three features above keep external entities and
      // DTDs from being loaded.
      docBuilderFactory.setXIncludeAware(true);
      docBuilder = docBuilderFactory.newDocumentBuilder();
    } catch (UnsupportedOperationException e) {
        LOG.fatal("XML parser " + docBuilderFactory
                 + " is unaware of XInclude markup. Requires JDK 1.5 or greater",e);
        throw new RuntimeException(e);
    } catch (ParserConfigurationException pe) {
        LOG.fatal("Error creating DocumentBuilder", pe);
        throw new RuntimeException(pe);
    }

    // start the (common) service for group mapping and enable mapping for
    // this environment.
    thriftServerWrapper.init(conf.getInt(groupMappingPortConfKey, defaultPort),
        new HadoopAuthPluginService.Processor(this));
  }

  /**
   * Return the list of groups the user belongs to.
   */
  @Override
  public List<String> getGroups(String user) throws IOException {
    // Before init there is no mapper, so every user has no groups.
    if (ugm == null) {
      return EMPTY;
    }
    List<String> groups = ugm.getGroupsForUser(user);
    if (groups == null) {
      return EMPTY;
    }
    return groups;
  }

  /**
   * Nothing is cached here: the mapper rebuilds its in-memory map itself each time a new mapping
   * is set.
   */
  @Override
  public void cacheGroupsRefresh() throws IOException {
  }

  @Override
  public void cacheGroupsAdd(List<String> groups) throws IOException {
  }

  @Override
  public void setUserGroupMapping(Map<User, List<Group>> userGroupMapping)
      throws TException {
    // Any mapper failure becomes a TException so the Thrift client gets an error back.
    try {
      ugm.setUserGroupMapping(userGroupMapping);
    } catch (Exception e) {
      LOG.error(e);
      throw new TException(e);
    }
  }

  @Override
  public String getConfiguredProperty(String propertyName) {
    // A missing property comes back as "" rather than null.
    return conf.get(propertyName, "").trim();
  }

  /**
   * Returns the queue ACL string from the jobtracker for the given
   * queue and privilege.
   */
  @Override
  public String getMapRedQueueAcl(String queueName, String privilege) {
    // Reads from the JobTracker set in init, so only a jobtracker init can answer this.
    QueueManagerAdapter qma =
        new QueueManagerAdapter(jobTracker.getQueueManager());
    AccessControlList acl = qma.getQueueACL(queueName, privilege);

    // conf expects space, not null to communicate empty ACLs
    String aclString = " ";
    if (acl != null) {
      aclString = acl.getACLString();
    }
    return aclString;
  }

  /**
   * Set the queue ACL string in a central place for the given queue
   * and privilege.
   */
  @Override
  public synchronized void setMapRedQueueAcl(
      String queueName, String privilege, String acl) {
    // Both ACL writers are synchronized so their read, change and write steps on the file never
    // interleave on this instance.
    File aclsFile = getAclsFile();
    Document doc = getDoc(aclsFile);

    // A missing file is not an error here: a new document gets a comment and an empty
    // configuration root.
    if (doc == null) {
      LOG.debug(aclsFile.getPath() + " does not exist. Creating it instead.");
      doc = docBuilder.newDocument();
      Element root = doc.createElement("configuration");

      Comment comment = doc.createComment(
          "Automatically created by Cloudera Authorization Manager at "
          + getDateString() + ".\nDo NOT manually edit this file!");

      doc.appendChild(comment);
      doc.appendChild(root);
    }

    String propertyName =
        QueueManagerAdapter.getPropertyName(queueName, privilege);
    Node propNode = getPropertyNode(propertyName, doc);

    if (propNode != null) {
      // Replaces the first value child of the existing property and leaves its name child as it
      // is.
      Node nodeValue = ((Element) propNode).getElementsByTagName("value").item(0);
      Node newNodeValue = doc.createElement("value");
      newNodeValue.setTextContent(acl);
      propNode.replaceChild(newNodeValue, nodeValue);
      LOG.info("Replacing value of property " + propertyName + " from "
          + nodeValue.getTextContent() + " to " + acl);
    } else {
      // create the new entry
      Node newProp = doc.createElement("property");
      Node newPropName = doc.createElement("name");
      Node newPropValue = doc.createElement("value");

      newPropName.appendChild(doc.createTextNode(propertyName));
      newPropValue.appendChild(doc.createTextNode(acl));

      newProp.appendChild(newPropName);
      newProp.appendChild(newPropValue);

      // A new property goes at the end of the root element.
      doc.getDocumentElement().appendChild(newProp);
      LOG.info("Adding property " + propertyName + " with value " + acl);
    }
    writeDomToFile(doc, aclsFile);
  }

  /**
   * Remove a queue/permission pair from the DOM.
   */
  @Override
  public synchronized void delMapRedQueueAcl(String queueName, String privilege) {
    File aclsFile = getAclsFile();
    Document doc = getDoc(aclsFile);

    if (doc == null) {
      // Unlike setting an ACL, deleting needs the file to exist. A property that is absent is only
      // logged, and the file is then left unwritten.
      throw new RuntimeException(aclsFile.getPath() + " does not exist");
    }

    String propertyName =
        QueueManagerAdapter.getPropertyName(queueName, privilege);
    Node propNode = getPropertyNode(propertyName, doc);

    if (propNode != null) {
      doc.getDocumentElement().removeChild(propNode);
      LOG.info("Removing node " + propertyName);
      writeDomToFile(doc, aclsFile);
    } else {
      LOG.info("Property to be deleted does not exist: " + propertyName);
    }
  }

  /**
   * Get the DOM node for the given property from the given document.
   */
  private Node getPropertyNode(String propertyName, Document doc) {
    Element root = doc.getDocumentElement();
    // A wrong root element is only logged, and the search still runs over its children.
    if (!"configuration".equals(root.getTagName()))
      LOG.debug("Bad conf file: top-level element not <configuration>");
    NodeList props = root.getChildNodes();
    for (int i = 0; i < props.getLength(); i++) {
      // Whitespace text between elements shows up as child nodes and is skipped.
      Node propNode = props.item(i);
      if (!(propNode instanceof Element))
        continue;
      Element prop = (Element)propNode;
      if (!prop.getTagName().equals("property")) {
        LOG.debug("Bad conf file: element not <property>");
        continue;
      }
      // Only the first name element is compared with the requested property name.
      Node nodeName = prop.getElementsByTagName("name").item(0);

      if (nodeName.getTextContent().equals(propertyName)) {
        return propNode;
      }
    }
    return null;
  }

  private File getAclsDir() {
    return new File(pluginBaseDir, MAPRED_ACL_DIR);
  }

  private File getAclsFile() {
    String resource = QueueManagerAdapter.QUEUE_ACLS_FILE_NAME;
    // The file is always placed in the plugin's own directory. Whether it is on the classpath only
    // affects this warning.
    if (conf.getResource(resource) == null) {
      LOG.warn(resource + " not found on classpath.");
    }
    File aclsDir = getAclsDir();
    if (!aclsDir.exists() && !aclsDir.mkdirs()) {
      throw new RuntimeException("Cannot create ACls dir "
          + aclsDir.getAbsolutePath());
    }
    // The temporary file is created in this directory, so it must be writable and not just
    // present.
    if (!aclsDir.canWrite()) {
      throw new RuntimeException("Cannot write to "
          + aclsDir.getAbsolutePath());
    }
    File aclsFile = new File(aclsDir, resource);
    LOG.info("Using ACLs file " + aclsFile.getPath());

    return aclsFile;
  }

  private Document getDoc(File aclsFile) {
    Document doc = null;
    if (aclsFile.exists()) {
      LOG.debug("Parsing " + aclsFile.getPath());
      try {
        doc = docBuilder.parse(aclsFile.toURI().toString());
      } catch (IOException e) {
        LOG.fatal("Error parsing conf file", e);
        throw new RuntimeException(e);
      } catch (SAXException e) {
        LOG.fatal("Error parsing conf file", e);
        throw new RuntimeException(e);
      }
    }
    return doc;
  }

  private void writeDomToFile(Document doc, File aclsFile) {
    File tmpFile = null;
    try {
      Source source = new DOMSource(doc);
      // The temporary file sits in the same directory as the target, so the rename only moves it
      // within that directory.
      tmpFile = File.createTempFile("mapred-queue-acls",
                                    ".xml.tmp",
                                    getAclsDir());
      Result result = new StreamResult(tmpFile);
      Transformer xformer = TransformerFactory.newInstance().newTransformer();
      xformer.setOutputProperty(OutputKeys.INDENT, "yes");
      LOG.debug("Writing out new configs to temporary file: "
          + tmpFile.getPath());
      xformer.transform(source, result);
      // renameTo reports failure by returning false rather than throwing, so the result is
      // checked.
      if (!tmpFile.renameTo(aclsFile)) {
        throw new RuntimeException("Unable to rename " +
            tmpFile.getPath() + " to " + aclsFile.getPath());
      }
      LOG.info(
          "Wrote new configs to file: " + aclsFile.getPath());
      // Runs only after the new file is in place, so the JobTracker rereads the updated ACLs.
      jobTracker.refreshQueues();

    } catch (TransformerException e) {
      LOG.fatal("error writing DOM to conf file: " + e);
      throw new RuntimeException(e);
    } catch (IOException e) {
      LOG.fatal("Error occurred while writing MR ACLs. Temp file: "
          + (tmpFile == null ? null : tmpFile.getAbsolutePath())
          + " Destination file: "
          + aclsFile.getAbsolutePath(), e);
      throw new RuntimeException(e);
    } finally {
      // After a successful rename the temporary name no longer exists, so only a file left by a
      // failed write is deleted.
      if (tmpFile != null && tmpFile.exists()) {
        tmpFile.delete();
      }
    }
  }

  private String getDateString() {
    // A new formatter each call, since SimpleDateFormat instances are not thread-safe. The pattern
    // gives year/month/day hour:minute in local time.
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    return dateFormat.format(new Date());
  }

  public void stopThriftServer() {
    thriftServerWrapper.stop();
  }
}
