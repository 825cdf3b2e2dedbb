/*
 * Immutable row that ties a DbPsm to a DbPropertyType, both held as raw ids named by Reference
 * annotations, with a toString that prints its own id and then both references.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbUserDefPropertyType extends DbPersistable {

    @Reference(className = "DbPsm")
    private final long psmId;
    @Reference(className = "DbPropertyType")
    private final long propertyTypeId;

    /**
     * The arguments come in the order dbId, psmId, propertyTypeId. All three are longs, so
     * swapping them still compiles.
     */
    public DbUserDefPropertyType(final long dbId, final long psmId, final long propertyTypeId) {
        super(dbId);
        this.psmId = psmId;
        this.propertyTypeId = propertyTypeId;
    }

    @Override
    public String toString() {
        return "UserDefPropertyType: " + getDbId() + ", Psm: " + psmId + ", PropertyType: " + propertyTypeId;
    }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    public long getPsmId() {
        return psmId;
    }
}
