/*
 * Immutable trigger row that carries only its id; toString prints that id.
 */
package com.renvaza.tool.dbcheck.model;

public class DbTrigger extends DbPersistable {

    public DbTrigger(final long dbId) {
        super(dbId);
    }

    @Override
    public String toString() {
        return "Trigger: " + getDbId();
    }
}
