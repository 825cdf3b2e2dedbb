/*
 * Counts the containers directly under the project's undo map and, if asked, queues each one with
 * its subtree for removal in the result holder. Only the first project supplies the undo map id.
 * The check stops after one error when that id is -1 or no container has that id.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DatabaseModelHelper;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbProject;

import java.util.ArrayList;
import java.util.List;

public class CheckUndoMap extends AbstractCheck {

  /**
   * Set by the constructor; when true, each direct child of the undo map and everything the helper
   * collects beneath it is queued for removal.
   */
  private final boolean deleteObjectsInUndoMap;

  public CheckUndoMap(DatabaseModel model, TestResultHolder testResults, boolean deleteObjectsInUndoMap) {
    super(model, testResults);
    this.deleteObjectsInUndoMap = deleteObjectsInUndoMap;
  }

  @Override
  public void check() {
    printInfo("UndoMap.check");
    long undoMapId = -1;

    // The loop reads one project and breaks, so later projects are ignored; with no projects the
    // id stays -1.
    for (DbProject project : model.getProjectList()) {
      undoMapId = project.getUndoMapId();
      break;
    }

    if (undoMapId == -1) {
      testResults.testResult(TestResult.Category.ERROR, "Project", "Undomap ID is null", null);
      return;
    }

    DbGuiContainer undoMapGc = model.getGuiContainer(undoMapId);
    if (undoMapGc == null) {
      testResults.testResult(TestResult.Category.ERROR, "Project", "Undomap not found", null);
      return;
    }
    
    int objectsInUndomap = 0;
    for (DbGuiContainer guiContainer : model.getGuiContainerList()) {
      // Matching is on the immediate parent only, so the count covers one level while removal
      // covers whole subtrees.
      if (guiContainer.getParentGuiContainerId() == undoMapId) {
        objectsInUndomap++;
      
        if (deleteObjectsInUndoMap) {
          List<DbGuiContainer> listToRemove = new ArrayList<>();
          DatabaseModelHelper.getAllChildrenRecursive(model, guiContainer, listToRemove);

          for (DbGuiContainer gc : listToRemove) {
            testResults.addObjectToRemove(gc);
          }
        }
      }
    }
    
    // Content queued for removal counts as a warning, so that the repairer runs and removes it.
    TestResult.Category category = (deleteObjectsInUndoMap && objectsInUndomap > 0) ? TestResult.Category.WARNING : TestResult.Category.INFO;
    testResults.testResult(category, "Undomap", "Elements in Undomap: " + objectsInUndomap, null);
  }
}
