/*
 * Immutable schedule row that ties a trigger and a project, both by raw id, to a task identified
 * by its name.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbTaskSchedule extends DbPersistable {

    @Reference(className = "DbTrigger")
    private final long triggerId;
    @Reference(className = "DbProject")
    private final long projectId;
    /**
     * The DbTaskDefinition reference is held as the task name string rather than as a long id, so
     * it can only be matched by comparing names.
     */
    @Reference(className = "DbTaskDefinition")
    private final String taskName;

    public DbTaskSchedule(final long dbId, final long triggerId, final long projectId, final String taskName) {
        super(dbId);
        this.triggerId = triggerId;
        this.projectId = projectId;
        this.taskName = taskName;
    }

    @Override
    public String toString() {
        return "TaskSchedule: " + getDbId() + ", Trigger: " + triggerId + ", Project: " + projectId + ", TaskName: " + taskName;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getTriggerId() {
        return triggerId;
    }

    public String getTaskName() {
        return taskName;
    }
}
