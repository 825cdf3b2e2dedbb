package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbReportSchedulingData;
import com.renvaza.tool.dbcheck.model.DbScript;
import com.renvaza.tool.dbcheck.model.DbTaskDefinition;
import com.renvaza.tool.dbcheck.model.DbTaskSchedule;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds triggers and scripts that nothing in the scheduler refers to. An id counts as used once it
 * is in usedTriggers or usedScripts; checkObjects then compares each full list against its set.
 */
public class CheckUnusedObjectsScheduler extends AbstractCheckUnusedObjects {

    /** Contains all ids of triggers, that are used from the report scheduling and the script scheduling. */
    private final Set<Long> usedTriggers = new HashSet<>();

    /**
     * <p><b>Contains all ids of scripts, that are used from the scheduler.</b></p><br/>
     * <p><b>Usage:</b><br/>
     * In:<br/>
     *  {@link #determineUsedScripts()}<br/>
     *  Used for:<br/>
     *  {@link #checkForUnusedObjects()}</p>
     */
    private final Set<Long> usedScripts = new HashSet<>();

    /**
     * Constructor.
     * @param model         {@link DatabaseModel}
     * @param testResults   {@link TestResultHolder}
     * @param outputHandler {@link DbOperationOutputHandler}
     */
    public CheckUnusedObjectsScheduler(DatabaseModel model, TestResultHolder testResults, DbOperationOutputHandler outputHandler) {
        super(model, testResults, outputHandler);
    }

    @Override
    public void check() {

        // Both sets must be filled before checkForUnusedObjects runs, otherwise every trigger and
        // script would look unused.
        determineUsedObjects();
        checkForUnusedObjects();
    }

    /**
     * Determine all used objects.
     */
    private void determineUsedObjects() {

        determineUsedTriggers();
        determineUsedScripts();
    }

    /**
     * Determine for each {@link DbTrigger} instance if it is used from {@link DbReportSchedulingData} or {@link DbTaskSchedule}.
     * Fill information in {@link #usedTriggers}.
     */
    private void determineUsedTriggers() {

        printInfo("Trigger.determineUsedObjects");

        // Trigger -> ReportSchedulingData
        List<DbReportSchedulingData> reportSchedulingData = model.getReportSchedulingDataList();
        for (DbReportSchedulingData sched : reportSchedulingData) {
            // A trigger shared by several schedules is stored once, since the set ignores
            // duplicates.
            usedTriggers.add(sched.getTriggerId());
        }

        // Trigger -> TaskSchedule
        List<DbTaskSchedule> taskSchedule = model.getTaskScheduleList();
        for (DbTaskSchedule sched : taskSchedule) {
            usedTriggers.add(sched.getTriggerId());
        }
    }

    /**
     * Determine the used scripts.
     */
    private void determineUsedScripts() {

        printInfo("Script.determineUsedObjects");

        // Determine scripts for script task
        List<DbTaskDefinition> tasks = model.getTaskDefinitionList();
        for (DbTaskDefinition task : tasks) {
            // Every task definition marks its script as used, whatever the script's own name or
            // content.
            usedScripts.add(task.getScriptId());
        }

        // Scripts are deletable, if name and content are empty and the project id is 0.
        List<DbScript> allScripts = model.getScriptList();
        for (DbScript script : allScripts) {
            // A script is left out of usedScripts only when all three hold: empty name, empty
            // content and project id 0. Any non-empty field or any project keeps it, even if no
            // task refers to it. Name and content must not be null here.
            if ((script.getName().isEmpty() == true) && (script.getContent().isEmpty() == true) && (script.getProjectId() == 0)) {
                // script can be deleted.
            } else {
                // script is needed.
                usedScripts.add(script.getDbId());
            }
        }
    }

    /**
     * Iterates over all objects save by {@link DbTrigger}, {@link DbScript} and looks, if there is an id,
     * matching to one of {@link #usedTriggers}, {@link #usedScripts}.
     */
    private void checkForUnusedObjects() {

        printInfo("Trigger.checkForUnusedObjects");
        checkObjects("Trigger", model.getTriggerList(), usedTriggers);

        printInfo("Script.checkForUnusedObjects");
        // The full script list is checked against usedScripts, so empty unreferenced scripts are
        // the only ones reported.
        checkObjects("Script", model.getScriptList(), usedScripts);
    }
}
