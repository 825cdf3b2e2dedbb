/*
 * Counts the containers whose parent is the project's trash map and, when enabled, queues each of
 * them with its subtree for removal through the result holder. The trash map id comes from the
 * first project only. A missing id or a missing trash map container ends the check with a single
 * error.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DatabaseModelHelper;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbProject;

import java.util.ArrayList;
import java.util.List;

public class CheckTrashMap extends AbstractCheck {

  /**
   * When true, every direct child of the trash map and the subtree collected for it are queued for
   * removal.
   */
  private final boolean deleteObjectsInTrashMap;

  public CheckTrashMap(DatabaseModel model, TestResultHolder testResults, boolean deleteObjectsOnTrashMap) {
    super(model, testResults);
    this.deleteObjectsInTrashMap = deleteObjectsOnTrashMap;
  }

  @Override
  public void check() {
    printInfo("TrashMap.check");
    // Stays -1 when the project list is empty, which the next step reports as a missing id.
    long trashMapId = -1;

    for (DbProject project : model.getProjectList()) {
      trashMapId = project.getTrashMapId();
      break;
    }

    if (trashMapId == -1) {
      testResults.testResult(TestResult.Category.ERROR, "Project", "Trashmap ID is null", null);
      return;
    }

    DbGuiContainer trashMapGc = model.getGuiContainer(trashMapId);
    if (trashMapGc == null) {
      testResults.testResult(TestResult.Category.ERROR, "Project", "Trashmap not found", null);
      return;
    }
    
    int objectsInTrash = 0;
    for (DbGuiContainer guiContainer : model.getGuiContainerList()) {
      // Only direct children are counted, so a child with ten descendants adds 1. The helper fills
      // a fresh list from that child, and every entry in it is queued.
      if (guiContainer.getParentGuiContainerId() == trashMapId) {
        objectsInTrash++;
        if (deleteObjectsInTrashMap) {
          List<DbGuiContainer> listToRemove = new ArrayList<>();
          DatabaseModelHelper.getAllChildrenRecursive(model, guiContainer, listToRemove);

          for (DbGuiContainer gc : listToRemove) {
            testResults.addObjectToRemove(gc);
          }
        }
      }
    }
    
    // Content queued for removal counts as a warning, so that the repairer runs and removes it.
    TestResult.Category category = (deleteObjectsInTrashMap && objectsInTrash > 0) ? TestResult.Category.WARNING : TestResult.Category.INFO;
    testResults.testResult(category, "Trashmap", "Elements in Trashmap: " + objectsInTrash, null);

  }
}
