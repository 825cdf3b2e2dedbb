/*
 * Holds one model container row as an immutable value, with the id passed to DbPersistable and
 * every other field set once in the constructor. The reference fields store ids of other rows, and
 * each @Reference names the class its id points to. The helper methods walk parentModelContainerId
 * up to a root and treat a deviceId of 0 as no device.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbModelContainer extends DbPersistable {

    /**
     * Id of the parent container, which forms the container tree; getRootModelContainer follows it
     * upward until DbId.isNull holds.
     */
    @Reference(className = "DbModelContainer")
    private final long parentModelContainerId;

    @Reference(className = "DbPropertyType")
    private final long propertyTypeId;

    @Reference(className = "DbUserDefPropertyType")
    private final long userDefPropertyTypeId;

    /**
     * Zero means no device is directly attached, so getDeviceForModelContainer returns null and
     * getModelContainerListOfDevice skips the container.
     */
    @Reference(className = "DbDevice")
    private final long deviceId;

    @Reference(className = "DbModelContainer")
    private final long dependsOnModelContainerId;

    /**
     * May be null or empty; only a non-empty value is appended to the type label as
     * "<PropertyType>.<Instance>".
     */
    private final String instance;

    private final boolean polling;

    private final int pollingInterval;

    private final long timestamp;
    
    private final int recordHistoryRingBufferSize;

    public DbModelContainer(long dbId,
                            long parentModelContainerId,
                            long propertyTypeId,
                            long userDefPropertyTypeId,
                            long deviceId,
                            long dependsOnModelContainerId,
                            String instance,
                            boolean polling,
                            int pollingInterval,
                            long timestamp,
                            int recordHistoryRingBufferSize) {
        super(dbId);
        this.parentModelContainerId = parentModelContainerId;
        this.propertyTypeId = propertyTypeId;
        this.userDefPropertyTypeId = userDefPropertyTypeId;
        this.deviceId = deviceId;
        this.dependsOnModelContainerId = dependsOnModelContainerId;
        this.instance = instance;
        this.polling = polling;
        this.pollingInterval = pollingInterval;
        this.timestamp = timestamp;
        this.recordHistoryRingBufferSize = recordHistoryRingBufferSize;
    }

    @Override
    public String toString() {

        // When a container is passed as a finding's object, TestResultHolder.testResult appends
        // this text; it shows only the id references.
        return "ModelContainer: " + getDbId() + ", Parent MC: " + parentModelContainerId + ", PropertyType: " + propertyTypeId
            + ", UserDefPropertyType: " + userDefPropertyTypeId + ", Device: " + deviceId
            + ", DependsOn MC: " + dependsOnModelContainerId;
    }

    public long getParentModelContainerId() {
        return parentModelContainerId;
    }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    public long getUserDefPropertyTypeId() {
        return userDefPropertyTypeId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getDependsOnModelContainerId() {
        return dependsOnModelContainerId;
    }

    public String getInstance() {
        return instance;
    }

    public boolean isPolling() {
        return polling;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRecordHistoryRingBufferSize() {
        return recordHistoryRingBufferSize;
    }

}
