/*
 * Immutable task definition row that names a task, types it with an int code, and points by raw id
 * to a script, a device and a project.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbTaskDefinition extends DbPersistable {

    @Reference(className = "DbScript")
    private final long scriptId;
    @Reference(className = "DbDevice")
    private final long deviceId;
    @Reference(className = "DbProject")
    private final long projectId;
    private final String taskName;
    private final int taskType;
    /**
     * Codes for taskType, 0 through 4. The constructor stores whatever int it gets without
     * checking it against these.
     */
    public static final int STANDARD_TASK_TYPE = 0;
    public static final int ADVANCED_TASK_TYPE = 1;
    public static final int IPMACPAIRCHECK_TASK_TYPE = 2;
    public static final int SAVECONFIG_TASK_TYPE = 3;
    public static final int SAVEIHP_TASK_TYPE = 4;

    /**
     * The arguments come in the order dbId, scriptId, deviceId, projectId, then name and type. All
     * four ids are longs, so swapping them still compiles.
     */
    public DbTaskDefinition(final long dbId, final long scriptId, final long deviceId, final long projectId, final String taskName, final int taskType) {
        super(dbId);
        this.scriptId = scriptId;
        this.deviceId = deviceId;
        this.projectId = projectId;
        this.taskName = taskName;
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        // Leaves out the row's own id and prints only the three references, the name and the type.
        return "DbTaskDefinition{" +
                "Script: " + scriptId +
                ", Device: " + deviceId +
                ", Project " + projectId +
                ", TaskName: " + taskName +
                ", TaskType: " + taskType +
                '}';
    }

    public long getScriptId() {
        return scriptId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskType() {
        return taskType;
    }
}
