/*
 * Immutable history value row that records the model container it belongs to. Its Reference
 * annotation exposes "modelcontainerid" as a foreign key to DbModelContainer.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbHistoryValue extends DbPersistable {

  @Reference(className = "DbModelContainer")
  private final long modelContainerId;

  public DbHistoryValue(final long dbId, final long modelContainerId) {
    super(dbId);

    this.modelContainerId = modelContainerId;
  }

  @Override
  public String toString() {
    return "HistoryValue: "     + getDbId()         + ", " +
           "ModelContainer: "   + modelContainerId;
  }

  public long getModelContainerId() {
    return modelContainerId;
  }
}
