// The API through which the Hue server pushes user/group mappings to the
// auth plug-ins and manages MapReduce queue ACLs.
namespace java com.wellerix.gmspd.api

struct User {
  1: string name
}

struct Group {
  1: string name
}

service HadoopAuthPluginService {
  void setUserGroupMapping(1: map<User, list<Group>> userGroupMapping)
  string getConfiguredProperty(1: string propertyName)
  string getMapRedQueueAcl(1: string queueName, 2: string privilege)
  void setMapRedQueueAcl(1: string queueName, 2: string privilege, 3: string acl)
  void delMapRedQueueAcl(1: string queueName, 2: string privilege)
}

service OozieAuthPluginService {
  void setUserGroupMapping(1: map<User, list<Group>> userGroupMapping)
}
