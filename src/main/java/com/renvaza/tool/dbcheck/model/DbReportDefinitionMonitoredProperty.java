/*
 * Immutable link row that ties one report definition to one monitored property. Each side is held
 * as a raw id, and a Reference annotation names the class that id points to.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbReportDefinitionMonitoredProperty extends DbPersistable {

    @Reference(className = "DbReportDefinition")
    private final long reportDefinitionId;
    @Reference(className = "DbMonitoredProperty")
    private final long monitoredPropertyId;

    public DbReportDefinitionMonitoredProperty(final long fakeId, final long reportDefinitionId, final long monitoredPropertyId) {
        //has no own id. a fake is needed
        super(fakeId);
        this.reportDefinitionId = reportDefinitionId;
        this.monitoredPropertyId = monitoredPropertyId;
    }

    @Override
    public String toString() {
        // Prints only the two linked ids and leaves out the id given to the constructor, so two
        // links with the same pair print alike.
        return "DBReportDefinitionMonitoredProperty: reportDefinitionId=" + reportDefinitionId + ", monitoredPropertyId=" + monitoredPropertyId;
    }

    public long getReportDefinitionId() {
        return reportDefinitionId;
    }

    public long getMonitoredPropertyId() {
        return monitoredPropertyId;
    }
}
