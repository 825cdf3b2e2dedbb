/*
 * Immutable address row that ties an IP address and a MAC address to a device, with a flag telling
 * whether this is the management address. The Reference annotation marks "deviceid" as a foreign
 * key to DbDevice.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbIpMacAddr extends DbPersistable {

  @Reference(className = "DbDevice")
  private final long deviceId;
  private final String ipAddr;
  private final String macAddr;
  private final boolean managementIpAddr;

  public DbIpMacAddr(final long dbId, final long deviceId, final String ipAddr, final String macAddr, final boolean managementIpAddr) {
    super(dbId);

    this.deviceId         = deviceId;
    this.ipAddr           = ipAddr;
    // The parameters arrive as ipAddr, macAddr, managementIpAddr; the assignments run in a
    // different order, but each value still goes to its matching field.
    this.managementIpAddr = managementIpAddr;
    this.macAddr          = macAddr;
  }

  @Override
  public String toString() {
    // Only the id and the device appear here; the addresses and the flag are left out.
    return "IpMacAddr: " + getDbId()      + ", " +
           "Device: "    + deviceId;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public String getIpAddr() {
    return ipAddr;
  }

  public boolean isManagementIpAddr() {
    return managementIpAddr;
  }

  public String getMacAddr() {
    return macAddr;
  }
}
