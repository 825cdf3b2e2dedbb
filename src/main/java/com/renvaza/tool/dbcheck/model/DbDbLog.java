/*
 * Immutable record of one database log entry. It holds when the entry was written, whether it was
 * an update, which schema version it reached, how often the database has been opened and when it
 * was last opened. All values are fixed at construction and only read back through getters.
 */
package com.renvaza.tool.dbcheck.model;

import java.sql.Timestamp;

public class DbDbLog extends DbPersistable {

  private final Timestamp updateTime;
  private final boolean   update;
  /**
   * Schema version that this entry brought the database to; it is separate from the id shown in
   * toString.
   */
  private final int       updatedSchemaVersion;
  private final int       numDbOpen;
  private final Timestamp dbLastOpenTime;

  public DbDbLog(final long dbId, final Timestamp updateTime, final boolean update, final int updatedSchemaVersion, final int numDbOpen, final Timestamp dbLastOpenTime) {
    super(dbId);

    this.updateTime           = updateTime;
    this.update               = update;
    this.updatedSchemaVersion = updatedSchemaVersion;
    this.numDbOpen            = numDbOpen;
    this.dbLastOpenTime       = dbLastOpenTime;
  }

  @Override
  public String toString() {
    // The inherited dbId is printed under the "SchemaVersion" label, so in this text the row id
    // appears as the schema version.
    return "DbLog: "                          +
        "SchemaVersion: "        + getDbId()  + ", " +
        "Update Time: "          + updateTime + ", " +
        "Update: "               + update     + ", " +
        "Updated SchemaVersion: " + updatedSchemaVersion + ", " +
        "Num Db Open: "          + numDbOpen  + ", " +
        "Last Time Open: "       + dbLastOpenTime;
  }

  public Timestamp getUpdateTime() {
    return updateTime;
  }

  public boolean isUpdate() {
    return update;
  }

  public int getUpdatedSchemaVersion() {
    return updatedSchemaVersion;
  }

  public int getNumDbOpen() {
    return numDbOpen;
  }

  public Timestamp getDbLastOpenTime() {
    return dbLastOpenTime;
  }
}
