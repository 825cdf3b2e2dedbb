/*
 * Immutable monitored property row that ties a GUI container and a project to valid and active
 * flags. Its two Reference annotations make "guicontainerid" and "projectid" foreign keys to
 * DbGuiContainer and DbProject for getForeignKeyList.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbMonitoredProperty extends DbPersistable {

  @Reference(className = "DbGuiContainer")
  private final long guiContainerId;
  @Reference(className = "DbProject")
  private final long projectId;
  private final boolean valid;
  private final boolean active;

  public DbMonitoredProperty(final long dbId, final long guiContainerId, final long projectId, final boolean valid, final boolean active) {
    super(dbId);

    this.guiContainerId = guiContainerId;
    this.projectId = projectId;
    this.valid = valid;
    this.active = active;
  }

  @Override
  public String toString() {
    return "DbMonitoredProperty: " + getDbId() + ", " +
        "GuiContainer: " + guiContainerId + ", " +
        "projectId="+ projectId + ", " +
        "valid="+ valid + ", " +
        "active="+ active;
  }

  public long getGuiContainerId() {
    return this.guiContainerId;
  }

  public long getProjectId() {
    return this.projectId;
  }

  /**
   * Returns the stored flag as loaded; it does not apply DbId.isValid to the ids.
   */
  public boolean isValid() {
    return this.valid;
  }

  public boolean isActive() {
    return active;
  }
}
