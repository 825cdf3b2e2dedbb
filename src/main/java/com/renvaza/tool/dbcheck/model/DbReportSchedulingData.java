/*
 * Immutable row that joins a report definition to a trigger by their ids, on top of its own id
 * kept by DbPersistable. The two Reference annotations name the classes those ids point to.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbReportSchedulingData extends DbPersistable {

    @Reference(className = "DbReportDefinition")
    private final long reportDefinitionId;
    @Reference(className = "DbTrigger")
    private final long triggerId;

    public DbReportSchedulingData(final long dbId, final long reportDefinitionId, final long triggerId) {
        super(dbId);
        this.reportDefinitionId = reportDefinitionId;
        this.triggerId = triggerId;
    }

    @Override
    public String toString() {
        // Prints its own id first, then the two referenced ids.
        return "ReportSchedulingData: " + getDbId() + ", ReportDefinition: " + reportDefinitionId + ", Trigger: " + triggerId;
    }

    public long getReportDefinitionId() {
        return reportDefinitionId;
    }

    public long getTriggerId() {
        return triggerId;
    }
}
