package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

/**
 * Model container row with five references: parent and depends-on point back into this table, plus
 * property type, user-defined property type and device.
 */
public class DbModelContainer extends DbPersistable {

  /**
   * Parent and depends-on both reference DbModelContainer, so a lookup for that class yields both
   * of their columns.
   */
  @Reference(className = "DbModelContainer")
  private final long parentModelContainerId;
  @Reference(className = "DbPropertyType")
  private final long propertyTypeId;
  @Reference(className = "DbUserDefPropertyType")
  private final long userDefPropertyTypeId;
  @Reference(className = "DbDevice")
  private final long deviceId;
  @Reference(className = "DbModelContainer")
  private final long dependsOnModelContainerId;
  private final String instance;
  private final boolean polling;
  private final int pollingInterval;
  /**
   * This is a plain long, unlike the Timestamp fields of DbDbLog. This class fixes no unit for it.
   */
  private final long timestamp;

  /**
   * Six long parameters come in a row, starting with dbId, so a swapped argument still compiles.
   * Keep call sites in this order.
   */
  public DbModelContainer(final long dbId, final long parentModelContainerId, final long propertyTypeId, final long userDefPropertyTypeId, final long deviceId,
      final long dependsOnModelContainerId, final String instance, final boolean polling, final int pollingInterval, final long timestamp) {
    super(dbId);

    this.parentModelContainerId     = parentModelContainerId;
    this.propertyTypeId             = propertyTypeId;
    this.userDefPropertyTypeId      = userDefPropertyTypeId;
    this.deviceId                   = deviceId;
    this.dependsOnModelContainerId  = dependsOnModelContainerId;
    this.instance                   = instance;
    this.polling                    = polling;
    this.pollingInterval            = pollingInterval;
    this.timestamp                  = timestamp;
  }

  @Override
  public String toString() {
    return "ModelContainer: "       + getDbId()                     + ", " +
           "Parent MC: "            + parentModelContainerId        + ", " +
           "PropertyType: "         + propertyTypeId                + ", " +
           "UserDefPropertyType: "  + userDefPropertyTypeId         + ", " +
           "Device: "               + deviceId                      + ", " +
           "DependsOn MC: "         + dependsOnModelContainerId;
  }

  public long getParentModelContainerId() {
    return parentModelContainerId;
  }

  public long getPropertyTypeId() {
    return propertyTypeId;
  }

  public long getUserDefPropertyTypeId() {
    return userDefPropertyTypeId;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public long getDependsOnModelContainerId() {
    return dependsOnModelContainerId;
  }

  public String getInstance() {
    return instance;
  }

  public boolean isPolling() {
    return polling;
  }

  public int getPollingInterval() {
    return pollingInterval;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
