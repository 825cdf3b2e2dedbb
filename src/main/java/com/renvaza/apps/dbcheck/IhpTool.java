/*
 * Contract for checking or repairing a project file with removal options, then saving the result.
 */
package com.renvaza.apps.dbcheck;

public interface IhpTool {

    void performFix(String filepath, boolean checkOnly, boolean removeTrash, boolean removeUndo, boolean removeAdditionalHistory, boolean removeAllHistory);

    void saveResult(String resultFile);
}
