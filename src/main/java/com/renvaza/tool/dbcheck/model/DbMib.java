/*
 * Immutable MIB row recording the PSM it belongs to; its Reference annotation exposes "psmid" as a
 * foreign key to DbPsm.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbMib extends DbPersistable {

  @Reference(className = "DbPsm")
  private final long psmId;

  public DbMib(final long dbId, final long psmId) {
    super(dbId);

    this.psmId = psmId;
  }

  @Override
  public String toString() {
    return "Mib: "              + getDbId()         + ", " +
           "Psm: "              + psmId;
  }

  public long getPsmId() {
    return psmId;
  }
}
