/*
 * Holds a status record as a Thrift struct of four optional string fields: last_sync,
 * last_success, last_failure and status_msg. A field counts as set exactly when it is non-null, so
 * the isSet checks, equals, compareTo and write all test for null instead of keeping a separate
 * presence flag. read and write move the struct over a TProtocol using field ids 1 to 4. The
 * _Fields enum and metaDataMap let generic Thrift code find a field by id or name and get or set
 * its value through getFieldValue and setFieldValue.
 */
package com.wellerix.gmspp.api;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Status of ldap sync
 */
public class LdapSyncStatus implements org.apache.thrift.TBase<LdapSyncStatus, LdapSyncStatus._Fields>, java.io.Serializable, Cloneable {
  /**
   * Struct name passed to writeStructBegin.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("LdapSyncStatus");

  /**
   * Each descriptor pairs a wire name with type STRING and the id that read switches on; ids 1 to
   * 4 must stay in step with _Fields and with the cases in read.
   */
  private static final org.apache.thrift.protocol.TField LAST_SYNC_FIELD_DESC = new org.apache.thrift.protocol.TField("last_sync", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField LAST_SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("last_success", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField LAST_FAILURE_FIELD_DESC = new org.apache.thrift.protocol.TField("last_failure", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField STATUS_MSG_FIELD_DESC = new org.apache.thrift.protocol.TField("status_msg", org.apache.thrift.protocol.TType.STRING, (short)4);

  /**
   * Public and nullable: null means unset, and write leaves out any null field.
   */
  public String last_sync;
  public String last_success;
  public String last_failure;
  public String status_msg;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    LAST_SYNC((short)1, "last_sync"),
    LAST_SUCCESS((short)2, "last_success"),
    LAST_FAILURE((short)3, "last_failure"),
    STATUS_MSG((short)4, "status_msg");

    /**
     * Filled once in the static block from every constant, so findByName is a single map lookup;
     * an unknown name returns null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Switches on the numeric id instead of searching, mirroring the ids in the field
      // descriptors; any id outside 1 to 4 gives null.
      switch(fieldId) {
        case 1: // LAST_SYNC
          return LAST_SYNC;
        case 2: // LAST_SUCCESS
          return LAST_SUCCESS;
        case 3: // LAST_FAILURE
          return LAST_FAILURE;
        case 4: // STATUS_MSG
          return STATUS_MSG;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup, for callers that treat an unknown id as an error; for example, id 5 throws
      // IllegalArgumentException naming field 5.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // Marks all four fields OPTIONAL with STRING values. The map is wrapped as unmodifiable and
    // registered with FieldMetaData under this class, so Thrift's metadata helpers can find it by
    // class.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.LAST_SYNC, new org.apache.thrift.meta_data.FieldMetaData("last_sync", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.LAST_SUCCESS, new org.apache.thrift.meta_data.FieldMetaData("last_success", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.LAST_FAILURE, new org.apache.thrift.meta_data.FieldMetaData("last_failure", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.STATUS_MSG, new org.apache.thrift.meta_data.FieldMetaData("status_msg", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(LdapSyncStatus.class, metaDataMap);
  }

  public LdapSyncStatus() {
  }

  /**
   * Passing null for any argument leaves that field unset.
   */
  public LdapSyncStatus(
    String last_sync,
    String last_success,
    String last_failure,
    String status_msg)
  {
    this();
    this.last_sync = last_sync;
    this.last_success = last_success;
    this.last_failure = last_failure;
    this.status_msg = status_msg;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LdapSyncStatus(LdapSyncStatus other) {
    // Only set fields are copied. Because presence is non-null and Strings are immutable, sharing
    // the references gives a copy that later setters on either object do not affect.
    if (other.isSetLast_sync()) {
      this.last_sync = other.last_sync;
    }
    if (other.isSetLast_success()) {
      this.last_success = other.last_success;
    }
    if (other.isSetLast_failure()) {
      this.last_failure = other.last_failure;
    }
    if (other.isSetStatus_msg()) {
      this.status_msg = other.status_msg;
    }
  }

  public LdapSyncStatus deepCopy() {
    return new LdapSyncStatus(this);
  }

  /**
   * Returns every field to unset, the same state the no-argument constructor leaves.
   */
  public void clear() {
    this.last_sync = null;
    this.last_success = null;
    this.last_failure = null;
    this.status_msg = null;
  }

  public String getLast_sync() {
    return this.last_sync;
  }

  /**
   * Setters return this so that calls can be chained; passing null is the same as unsetting.
   */
  public LdapSyncStatus setLast_sync(String last_sync) {
    this.last_sync = last_sync;
    return this;
  }

  public void unsetLast_sync() {
    this.last_sync = null;
  }

  /** Returns true if field last_sync is set (has been assigned a value) and false otherwise */
  public boolean isSetLast_sync() {
    return this.last_sync != null;
  }

  /**
   * Passing false clears the field. Passing true does nothing, because presence follows from a
   * non-null value and not from a flag; the other three IsSet setters behave the same way.
   */
  public void setLast_syncIsSet(boolean value) {
    if (!value) {
      this.last_sync = null;
    }
  }

  public String getLast_success() {
    return this.last_success;
  }

  public LdapSyncStatus setLast_success(String last_success) {
    this.last_success = last_success;
    return this;
  }

  public void unsetLast_success() {
    this.last_success = null;
  }

  /** Returns true if field last_success is set (has been assigned a value) and false otherwise */
  public boolean isSetLast_success() {
    return this.last_success != null;
  }

  public void setLast_successIsSet(boolean value) {
    if (!value) {
      this.last_success = null;
    }
  }

  public String getLast_failure() {
    return this.last_failure;
  }

  public LdapSyncStatus setLast_failure(String last_failure) {
    this.last_failure = last_failure;
    return this;
  }

  public void unsetLast_failure() {
    this.last_failure = null;
  }

  /** Returns true if field last_failure is set (has been assigned a value) and false otherwise */
  public boolean isSetLast_failure() {
    return this.last_failure != null;
  }

  public void setLast_failureIsSet(boolean value) {
    if (!value) {
      this.last_failure = null;
    }
  }

  public String getStatus_msg() {
    return this.status_msg;
  }

  public LdapSyncStatus setStatus_msg(String status_msg) {
    this.status_msg = status_msg;
    return this;
  }

  public void unsetStatus_msg() {
    this.status_msg = null;
  }

  /** Returns true if field status_msg is set (has been assigned a value) and false otherwise */
  public boolean isSetStatus_msg() {
    return this.status_msg != null;
  }

  public void setStatus_msgIsSet(boolean value) {
    if (!value) {
      this.status_msg = null;
    }
  }

  /**
   * A null value unsets the field, and any non-String value fails the cast with
   * ClassCastException. A null field makes the enum switch throw NullPointerException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case LAST_SYNC:
      if (value == null) {
        unsetLast_sync();
      } else {
        setLast_sync((String)value);
      }
      break;

    case LAST_SUCCESS:
      if (value == null) {
        unsetLast_success();
      } else {
        setLast_success((String)value);
      }
      break;

    case LAST_FAILURE:
      if (value == null) {
        unsetLast_failure();
      } else {
        setLast_failure((String)value);
      }
      break;

    case STATUS_MSG:
      if (value == null) {
        unsetStatus_msg();
      } else {
        setStatus_msg((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case LAST_SYNC:
      return getLast_sync();

    case LAST_SUCCESS:
      return getLast_success();

    case LAST_FAILURE:
      return getLast_failure();

    case STATUS_MSG:
      return getStatus_msg();

    }
    // Reached only if a _Fields constant has no case above; a null field throws
    // NullPointerException at the switch before getting here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike setFieldValue and getFieldValue, this rejects a null field up front with
    // IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case LAST_SYNC:
      return isSetLast_sync();
    case LAST_SUCCESS:
      return isSetLast_success();
    case LAST_FAILURE:
      return isSetLast_failure();
    case STATUS_MSG:
      return isSetStatus_msg();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Objects of any other type are never equal to this one.
    if (that instanceof LdapSyncStatus)
      return this.equals((LdapSyncStatus)that);
    return false;
  }

  public boolean equals(LdapSyncStatus that) {
    if (that == null)
      return false;

    boolean this_present_last_sync = true && this.isSetLast_sync();
    boolean that_present_last_sync = true && that.isSetLast_sync();
    // Two unset fields match and are skipped, and one set with one unset differ. Only two set
    // fields reach String.equals, so no null is dereferenced here.
    if (this_present_last_sync || that_present_last_sync) {
      if (!(this_present_last_sync && that_present_last_sync))
        return false;
      if (!this.last_sync.equals(that.last_sync))
        return false;
    }

    boolean this_present_last_success = true && this.isSetLast_success();
    boolean that_present_last_success = true && that.isSetLast_success();
    if (this_present_last_success || that_present_last_success) {
      if (!(this_present_last_success && that_present_last_success))
        return false;
      if (!this.last_success.equals(that.last_success))
        return false;
    }

    boolean this_present_last_failure = true && this.isSetLast_failure();
    boolean that_present_last_failure = true && that.isSetLast_failure();
    if (this_present_last_failure || that_present_last_failure) {
      if (!(this_present_last_failure && that_present_last_failure))
        return false;
      if (!this.last_failure.equals(that.last_failure))
        return false;
    }

    boolean this_present_status_msg = true && this.isSetStatus_msg();
    boolean that_present_status_msg = true && that.isSetStatus_msg();
    if (this_present_status_msg || that_present_status_msg) {
      if (!(this_present_status_msg && that_present_status_msg))
        return false;
      if (!this.status_msg.equals(that.status_msg))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Compares fields in declaration order. For each field, an unset value sorts before a set one,
   * since Boolean false compares below true, and values are compared only when both are set. For
   * example, if this has last_sync unset and other has it set, the result is -1 and later fields
   * are never examined.
   */
  public int compareTo(LdapSyncStatus other) {
    // Objects of different runtime classes are ordered by class name before any field is read.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    LdapSyncStatus typedOther = (LdapSyncStatus)other;

    lastComparison = Boolean.valueOf(isSetLast_sync()).compareTo(typedOther.isSetLast_sync());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLast_sync()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.last_sync, typedOther.last_sync);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLast_success()).compareTo(typedOther.isSetLast_success());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLast_success()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.last_success, typedOther.last_success);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLast_failure()).compareTo(typedOther.isSetLast_failure());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLast_failure()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.last_failure, typedOther.last_failure);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStatus_msg()).compareTo(typedOther.isSetStatus_msg());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStatus_msg()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.status_msg, typedOther.status_msg);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Delegates to findByThriftId, so unknown ids give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reads field headers until a STOP header. A known id with a non-STRING type, or an unknown id,
   * is skipped so that input is consumed without aborting. Fields absent from the input keep
   * whatever value this object already held, so clear a reused instance before reading.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    org.apache.thrift.protocol.TField field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // LAST_SYNC
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.last_sync = iprot.readString();
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // LAST_SUCCESS
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.last_success = iprot.readString();
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // LAST_FAILURE
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.last_failure = iprot.readString();
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // STATUS_MSG
          if (field.type == org.apache.thrift.protocol.TType.STRING) {
            this.status_msg = iprot.readString();
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
      }
      // readFieldEnd runs after every field, whether it was read or skipped, to keep the protocol
      // aligned.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    validate();
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Unset fields are omitted rather than written empty, so on a freshly constructed reader they
    // stay unset.
    if (this.last_sync != null) {
      oprot.writeFieldBegin(LAST_SYNC_FIELD_DESC);
      oprot.writeString(this.last_sync);
      oprot.writeFieldEnd();
    }
    if (this.last_success != null) {
      oprot.writeFieldBegin(LAST_SUCCESS_FIELD_DESC);
      oprot.writeString(this.last_success);
      oprot.writeFieldEnd();
    }
    if (this.last_failure != null) {
      oprot.writeFieldBegin(LAST_FAILURE_FIELD_DESC);
      oprot.writeString(this.last_failure);
      oprot.writeFieldEnd();
    }
    if (this.status_msg != null) {
      oprot.writeFieldBegin(STATUS_MSG_FIELD_DESC);
      oprot.writeString(this.status_msg);
      oprot.writeFieldEnd();
    }
    // The STOP marker is what ends the loop in read.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Every field is printed, with unset ones shown as null; for example, only last_sync a and
    // status_msg b set gives LdapSyncStatus(last_sync:a, last_success:null, last_failure:null,
    // status_msg:b).
    StringBuilder sb = new StringBuilder("LdapSyncStatus(");
    boolean first = true;

    sb.append("last_sync:");
    if (this.last_sync == null) {
      sb.append("null");
    } else {
      sb.append(this.last_sync);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("last_success:");
    if (this.last_success == null) {
      sb.append("null");
    } else {
      sb.append(this.last_success);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("last_failure:");
    if (this.last_failure == null) {
      sb.append("null");
    } else {
      sb.append(this.last_failure);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("status_msg:");
    if (this.status_msg == null) {
      sb.append("null");
    } else {
      sb.append(this.status_msg);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws org.apache.thrift.TException {
    // all fields are optional, nothing to check
  }

}
