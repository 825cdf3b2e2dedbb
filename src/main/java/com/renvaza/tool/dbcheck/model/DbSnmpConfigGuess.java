/*
 * Immutable row holding a password string, tied by raw id to a DbPsm row, with getters and a
 * toString that prints every field.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbSnmpConfigGuess extends DbPersistable {

    /**
     * The Reference annotation names DbPsm as the class this id points to.
     */
    @Reference(className = "DbPsm")
    private final long psmId;
    private final String password;

    public DbSnmpConfigGuess(final long dbId, final long psmId, final String password) {
        super(dbId);
        this.psmId = psmId;
        this.password = password;
    }

    @Override
    public String toString() {
        return "SnmpConfigGuess: " + getDbId() + ", Psm: " + psmId + ", password: " + password;
    }

    public long getPsmId() {
        return psmId;
    }

    public String getPassword() {
        return password;
    }
}
