/*
 * Immutable device row holding the ids of its PSM and its project. The Reference annotations let
 * DbPersistable.getForeignKeyList report "psmid" when asked about "DbPsm" and "projectid" when
 * asked about "DbProject".
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbDevice extends DbPersistable {

  @Reference(className = "DbPsm")
  private final long psmId;
  @Reference(className = "DbProject")
  private final long projectId;

  public DbDevice(final long dbId, final long psmId, final long projectId) {
    super(dbId);

    this.psmId     = psmId;
    this.projectId = projectId;
  }

  @Override
  public String toString() {
    return "Device: "    + getDbId()      + ", " +
           "PSM: "       + psmId         + ", " +
           "Project: "   + projectId;
  }

  public long getPsmId() {
    return psmId;
  }

  public long getProjectId() {
    return projectId;
  }
}
