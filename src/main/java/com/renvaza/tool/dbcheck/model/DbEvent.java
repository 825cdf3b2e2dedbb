/*
 * Event row that carries nothing but its database id.
 */
package com.renvaza.tool.dbcheck.model;

public class DbEvent extends DbPersistable {

  public DbEvent(final long dbId) {
    super(dbId);
  }

  @Override
  public String toString() {
    return "Event: " + getDbId();
  }
}
