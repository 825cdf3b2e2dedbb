/*
 * Immutable user preferences row that carries only its id, which toString prints.
 */
package com.renvaza.tool.dbcheck.model;

public class DbUserPrefs extends DbPersistable {

    public DbUserPrefs(final long dbId) {
        super(dbId);
    }

    @Override
    public String toString() {
        return "UserPrefs: " + getDbId();
    }
}
