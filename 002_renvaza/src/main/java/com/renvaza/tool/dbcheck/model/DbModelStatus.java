package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

/**
 * Status row linking a model container to a status configuration. Both ids are foreign keys;
 * determineStatus is plain data.
 */
public class DbModelStatus extends DbPersistable {

  @Reference(className = "DbModelContainer")
  private final long modelContainerId;
  @Reference(className = "DbStatusConfiguration")
  private final long statusConfigurationId;
  private final boolean determineStatus;

  /**
   * modelContainerId and statusConfigurationId are adjacent long parameters, so swapping them
   * still compiles.
   */
  public DbModelStatus(final long dbId, final long modelContainerId, final long statusConfigurationId, final boolean determineStatus) {
    super(dbId);

    this.modelContainerId       = modelContainerId;
    this.statusConfigurationId  = statusConfigurationId;
    this.determineStatus        = determineStatus;
  }

  @Override
  public String toString() {
    return "ModelStatus: "        + getDbId()                 + ", " +
           "ModelContainer: "     + modelContainerId          + ", " +
           "SatatusConfiguration: " + statusConfigurationId;
  }

  public long getModelContainerId() {
    return modelContainerId;
  }

  public long getStatusConfigurationId() {
    return statusConfigurationId;
  }

  public boolean isDetermineStatus() {
    return determineStatus;
  }
}
