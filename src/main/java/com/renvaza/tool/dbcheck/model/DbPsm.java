/*
 * Immutable PSM row with its project id, name, label, two version numbers, a type code and a
 * removed flag. The Reference annotation on projectId makes "projectid" its foreign key to
 * DbProject.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbPsm extends DbPersistable {

  private final String  name;
  private final String  label;
  private final int     psmVersion;
  private final int     indHiViVersion;
  private final int     type;
  private final boolean removed;
  @Reference(className = "DbProject")
  private final long    projectId;

  /**
   * The project id comes second, ahead of name and label, unlike the field order above; callers
   * must follow this parameter order.
   */
  public DbPsm(final long dbId, final long projectId, final String name, final String label, final int psmVersion, final int indHiViVersion, final int type,
      final boolean removed) {
    super(dbId);

    this.projectId      = projectId;
    this.name           = name;
    this.label          = label;
    this.psmVersion     = psmVersion;
    this.indHiViVersion = indHiViVersion;
    this.type           = type;
    this.removed        = removed;
  }

  @Override
  public String toString() {
    // Built from the getters, so it shows the project, name, label, type and removed flag but not
    // the two version numbers.
    return "PSM: "        + getDbId()           + ", " +
           "Project: "    + getProjectId()      + ", " +
           "Name: "       + getName()           + ", " +
           "Label: "      + getLabel()          + ", " +
           "Type: "       + getType()           + ", " +
           "Removed: "    + isRemoved();
  }

  public boolean isRemoved() {
    return removed;
  }

  public long getProjectId() {
    return projectId;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public int getPsmVersion() {
    return psmVersion;
  }

  public int getIndHiViVersion() {
    return indHiViVersion;
  }

  public int getType() {
    return type;
  }
}
