/*
 * Immutable GUI container row with the ids of its parent, a linked container and its model status,
 * plus a label, two flags and image names. Both container ids reference DbGuiContainer itself. As
 * a result, asking getForeignKeyList about "DbGuiContainer" on this class yields both
 * "parentguicontainerid" and "linkedguicontainerid".
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbGuiContainer extends DbPersistable {

  @Reference(className = "DbGuiContainer")
  private final long parentGuiContainerId;
  @Reference(className = "DbGuiContainer")
  private final long linkedGuiContainerId;
  /**
   * The model status id is the only reference here that points outside this class, so it is
   * reported only when getForeignKeyList is asked about "DbModelStatus".
   */
  @Reference(className = "DbModelStatus")
  private final long modelStatusId;
  private final String label;
  private final boolean connection;
  private final boolean forwardStatus;
  private final String imageName;
  private final String symbolName;
  private final String backgroundImage;

  /**
   * Three long ids come first, in the order parent, linked, model status; because they share a
   * type, swapping two of them in a call would still compile.
   */
  public DbGuiContainer(final long dbId, final long parentGuiContainerId, final long linkedGuiContainerId, final long modelStatusId,
      final String label, final boolean connection, final boolean forwardStatus, final String  imageName,
      final String symbolName, final String backgroundImage) {
    super(dbId);

    this.parentGuiContainerId   = parentGuiContainerId;
    this.linkedGuiContainerId   = linkedGuiContainerId;
    this.modelStatusId          = modelStatusId;
    this.label                  = label;
    this.connection             = connection;
    this.forwardStatus          = forwardStatus;
    this.imageName              = imageName;
    this.symbolName             = symbolName;
    this.backgroundImage        = backgroundImage;
  }

  @Override
  public String toString() {
    // Only the id fields appear in this text; the label, flags and image names are left out.
    return "GuiContainer: ID: "  + getDbId()                + ", " +
           "Parent GC: "         + parentGuiContainerId     + ", " +
           "Linked GC: "         + linkedGuiContainerId     + ", " +
           "ModelStatus: "       + modelStatusId;
  }

  public long getParentGuiContainerId() {
    return parentGuiContainerId;
  }

  public long getLinkedGuiContainerId() {
    return linkedGuiContainerId;
  }

  public long getModelStatusId() {
    return modelStatusId;
  }

  public String getLabel() {
    return label;
  }

  public boolean isConnection() {
    return connection;
  }

  public boolean isForwardStatus() {
    return forwardStatus;
  }

  public String getImageName() {
    return imageName;
  }

  public String getSymbolName() {
    return symbolName;
  }

  public String getBackgroundImage() {
    return backgroundImage;
  }
}
