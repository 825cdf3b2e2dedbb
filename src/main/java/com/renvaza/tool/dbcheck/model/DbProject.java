/*
 * Immutable project row holding the ids of the GUI containers that serve as its root, new device,
 * trash, undo and rogue device maps. Every id field is a Reference to DbGuiContainer. The rogue
 * device map field has sinceVersion 60000, so getForeignKeyList reports it only for databases at
 * that version or later.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbProject extends DbPersistable {

  @Reference(className = "DbGuiContainer")
  private final long rootMapId;
  @Reference(className = "DbGuiContainer")
  private final long newDeviceMapId;
  @Reference(className = "DbGuiContainer")
  private final long trashMapId;
  @Reference(className = "DbGuiContainer")
  private final long undoMapId;
  // rogueDeviceMapId must be null in databases with version < 60000
  @Reference(className = "DbGuiContainer", sinceVersion = 60000)
  private final long rogueDeviceMapId;

  /**
   * Arguments come in the order root, new device, trash, undo, rogue device; since all are long,
   * swapping two of them in a call still compiles.
   */
  public DbProject(final long dbId, final long rootMapId, final long newDeviceMapId, final long trashMapId, final long undoMapId, final long rogueDeviceMapId) {
    super(dbId);

    this.rootMapId            = rootMapId;
    this.newDeviceMapId       = newDeviceMapId;
    this.trashMapId           = trashMapId;
    this.undoMapId            = undoMapId;
    this.rogueDeviceMapId     = rogueDeviceMapId;
  }

  @Override
  public String toString() {
    // All five map ids are printed, so the output shows which container fills each role.
    return "Project: "          + getDbId()           + ", " +
           "RootMap: "          + rootMapId           + ", " +
           "NewDeviceMap: "     + newDeviceMapId      + ", " +
           "TrashMap: "         + trashMapId          + ", " +
           "UndoMap: "          + undoMapId           + ", " +
           "RogueDeviceMap: "   + rogueDeviceMapId;
  }

  public long getRootMapId() {
    return rootMapId;
  }

  public long getNewDeviceMapId() {
    return newDeviceMapId;
  }

  public long getTrashMapId() {
    return trashMapId;
  }

  public long getUndoMapId() {
    return undoMapId;
  }

  public long getRogueDeviceMapId() {
    return rogueDeviceMapId;
  }
}
