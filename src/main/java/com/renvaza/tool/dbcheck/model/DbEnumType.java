/*
 * Immutable enum type row that only records which property type it belongs to. Its Reference
 * annotation makes "propertytypeid" a foreign key to DbPropertyType for getForeignKeyList.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbEnumType extends DbPersistable {

  @Reference(className = "DbPropertyType")
  private final long propertyTypeId;

  public DbEnumType(final long dbId, final long propertyTypeId) {
    super(dbId);

    this.propertyTypeId = propertyTypeId;
  }

  @Override
  public String toString() {
    return "EnumType: "         + getDbId()         + ", " +
           "PropertyType: "     + propertyTypeId;
  }

  public long getPropertyTypeId() {
    return propertyTypeId;
  }
}
