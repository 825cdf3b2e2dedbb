/*
 * Immutable row holding a project id, a task name and an output file path, with getters and a
 * toString that prints all of them after its own id.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbTaskResult extends DbPersistable {


    /**
     * The Reference annotation names DbProject as the class this raw id points to; taskName
     * carries no such annotation.
     */
    @Reference(className = "DbProject")
    private final long projectId;
    private final String taskName;
    private final String outputFilePath;


    public DbTaskResult(final long dbId, final long projectId, final String taskName, final String outputFilePath) {
        super(dbId);
        this.projectId = projectId;
        this.taskName = taskName;
        this.outputFilePath = outputFilePath;
    }

    @Override
    public String toString() {
        return "TaskResult: " + getDbId() + ", Project: " + projectId + ", taskName: " + taskName + ", outputFilePath: " + outputFilePath;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }
}
