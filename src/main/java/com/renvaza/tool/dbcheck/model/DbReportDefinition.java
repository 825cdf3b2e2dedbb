/*
 * Immutable record of one report definition row: its own id kept by DbPersistable, the id of the
 * owning project, and a name and title, with getters and a one-line toString.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbReportDefinition extends DbPersistable {

    /**
     * Marked as a reference to DbProject, but it holds only the raw id, and nothing here checks
     * it.
     */
    @Reference(className = "DbProject")
    private final long projectId;
    private final String name;
    private final String title;

    public DbReportDefinition(final long dbId, final long projectId, final String name, final String title) {
        super(dbId);
        this.projectId = projectId;
        this.name = name;
        this.title = title;
    }

    @Override
    public String toString() {
        return "DbReportDefinition: " + getDbId() + ", projectId=" + projectId + ", name=" + name + ", title=" + title;
    }

    public String getName() {
        return name;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getTitle() {
        return title;
    }
}
