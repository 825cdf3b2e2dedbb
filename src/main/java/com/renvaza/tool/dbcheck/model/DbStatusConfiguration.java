/*
 * Immutable status configuration row with only an id and a flag marking it as the default
 * configuration. Its toString prints the id alone, not the flag.
 */
package com.renvaza.tool.dbcheck.model;

public class DbStatusConfiguration extends DbPersistable {

    private final boolean defaultConfiguration;

    public DbStatusConfiguration(final long dbId, final boolean defaultConfiguration) {
        super(dbId);
        this.defaultConfiguration = defaultConfiguration;
    }

    @Override
    public String toString() {
        return "StatusConfiguration: " + getDbId();
    }

    public boolean isDefaultConfiguration() {
        return defaultConfiguration;
    }
}
