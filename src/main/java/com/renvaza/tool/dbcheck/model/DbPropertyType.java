/*
 * Immutable property type row: the PSM it belongs to, a default status configuration, a name and
 * label, variable, visible and removed flags, a default polling interval and a value kind. The
 * kind arrives as a stored int and is converted to a PropertyType once, in the constructor.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbPropertyType extends DbPersistable {

  @Reference(className = "DbPsm")
  private final long psmId;
  @Reference(className = "DbStatusConfiguration")
  private final long defaultStatusConfigurationId;
  private final String name;
  private final String label;
  private final boolean isVariable;
  private final boolean isVisible;
  private final boolean isRemoved;
  private final int     defaultPollingInterval;
  private final PropertyType type;

  /**
   * Constants are matched to stored ints by ordinal, so their order is part of the stored format;
   * inserting or reordering a constant changes how existing values are read.
   */
  public enum PropertyType {
    NONE,
    STRING,
    IP_ADDRESS,
    MAC_ADDRESS,
    ENUM,
    INT,
    FLOAT,
    CONTAINER,
    STRING_LIST
  }

  public DbPropertyType(final long dbId, final long psmId, final long defaultStatusConfigurationId,
      final String name, final String label, final boolean isVariable, final boolean isVisible,
      final boolean isRemoved, final int defaultPollingInterval, final int type) {
    super(dbId);

    this.psmId                        = psmId;
    this.defaultStatusConfigurationId = defaultStatusConfigurationId;
    this.name                         = name;
    this.label                        = label;
    this.isVariable                   = isVariable;
    this.isVisible                    = isVisible;
    this.isRemoved                    = isRemoved;
    this.defaultPollingInterval       = defaultPollingInterval;
    // The int is converted here so that getType always returns a constant and never null.
    this.type                         = getPropertyType(type);
  }

  /**
   * Scans all constants for a matching ordinal: 0 gives NONE, 4 gives ENUM and 8 gives
   * STRING_LIST. Anything outside 0 to 8, such as 9 or -1, falls back to NONE, so an unknown code
   * cannot be told apart from a stored 0.
   */
  private static PropertyType getPropertyType(int i) {
    for (PropertyType value : PropertyType.values()) {
      if (value.ordinal() == i) return value;
    }
    return PropertyType.NONE;
  }

  @Override
  public String toString() {
    // Only the ids and the removed and visible flags are printed; the name, label, polling
    // interval and type are left out.
    return "PropertyType: "           + getDbId()                     + ", " +
           "Psm: "                    + psmId                         + ", " +
           "Default StatusConfiguration: " + defaultStatusConfigurationId + ", " +
           "isRemoved: "              + isRemoved                     + ", " +
           "isVisible: "              + isVisible;
  }

  public long getPsmId() {
    return psmId;
  }

  public long getDefaultStatusConfigurationId() {
    return defaultStatusConfigurationId;
  }

  public boolean isIsRemoved() {
    return isRemoved;
  }

  public boolean isIsVisible() {
    return isVisible;
  }

  public String getLabel() {
    return label;
  }

  public boolean isIsVariable() {
    return isVariable;
  }

  public int getDefaultPollingInterval() {
    return defaultPollingInterval;
  }

  public String getName() {
    return name;
  }

  public PropertyType getType() {
    return type;
  }
}
