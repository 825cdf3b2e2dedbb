/*
 * Holds one model status row as an immutable value that links a model container to an optional
 * status configuration. The helpers find a container's status by matching modelContainerId, and
 * getGuiContainerList matches GUI containers against this row's id.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbModelStatus extends DbPersistable {

    @Reference(className = "DbModelContainer")
    private final long modelContainerId;

    /**
     * Zero means no configuration is set, so getStatusConfigurationForModelStatus returns null
     * without a lookup.
     */
    @Reference(className = "DbStatusConfiguration")
    private final long statusConfigurationId;

    private final boolean determineStatus;

    public DbModelStatus(long dbId, long modelContainerId, long statusConfigurationId, boolean determineStatus) {
        super(dbId);
        this.modelContainerId = modelContainerId;
        this.statusConfigurationId = statusConfigurationId;
        this.determineStatus = determineStatus;
    }

    @Override
    public String toString() {

        return "ModelStatus: " + getDbId() + ", ModelContainer: " + modelContainerId + ", StatusConfiguration: " + statusConfigurationId;
    }

    public long getModelContainerId() {
        return modelContainerId;
    }

    public long getStatusConfigurationId() {
        return statusConfigurationId;
    }

    public boolean isDetermineStatus() {
        return determineStatus;
    }
}
