/*
 * Immutable script row that belongs to a project and holds the script's name and its full content
 * text.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbScript extends DbPersistable {

    /**
     * Marked as a reference to DbProject by raw id.
     */
    @Reference(className = "DbProject")
    private final long projectId;
    private final String name;
    private final String content;

    public DbScript(final long dbId, final long projectId, final String name, final String content) {
        super(dbId);
        this.projectId = projectId;
        this.name = name;
        this.content = content;
    }

    @Override
    public String toString() {
        // Includes the whole content string, so the output grows with the length of the script.
        return "Script: " + getDbId() + ", Project: " + projectId + ", name: " + name + ", content: " + content;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
