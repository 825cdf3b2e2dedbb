/*
 * Immutable entry of a status configuration: a reference value string, an operator code and a
 * status code, tied by id to its DbStatusConfiguration.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbStatusConfigEntry extends DbPersistable {

    @Reference(className = "DbStatusConfiguration")
    private final long statusConfigurationId;
    private final String refValue;
    /**
     * Operator and status are kept as plain ints; no constants or range checks are defined for
     * them here.
     */
    private final int operator;
    private final int status;

    public DbStatusConfigEntry(final long dbId, final long statusConfigurationId, final String refValue, final int operator, final int status) {
        super(dbId);
        this.statusConfigurationId = statusConfigurationId;
        this.refValue = refValue;
        this.operator = operator;
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints only the entry id and the configuration id; refValue, operator and status are
        // left out.
        return "StatusConfigEntry: " + getDbId() + ", StatusConfiguration: " + statusConfigurationId;
    }

    public long getStatusConfigurationId() {
        return statusConfigurationId;
    }

    public String getRefValue() {
        return refValue;
    }

    public int getOperator() {
        return operator;
    }

    public int getStatus() {
        return status;
    }
}
