/*
 * Immutable schema version row holding a version number and a vendor name, plus a flag that
 * changes how the vendor name is printed.
 */
package com.renvaza.tool.dbcheck.model;

public class DbSchemaVersion extends DbPersistable {

    private final int schemaVersionNumber;
    private final String vendorName;
    private final boolean vendorNameNotSet;

    public DbSchemaVersion(final long dbId, final int schemaVersionNumber, final String vendorName, final boolean vendorNameNotSet) {
        super(dbId);
        this.schemaVersionNumber = schemaVersionNumber;
        this.vendorName = vendorName;
        this.vendorNameNotSet = vendorNameNotSet;
    }

    @Override
    public String toString() {
        return "SchemaVersion: SchemaVersion Id: " + getDbId() + ", SchemaVersion Number: " + schemaVersionNumber + ", VendorName: " + getPrintableVendorName();
    }

    public int getSchemaVersionNumber() {
        return schemaVersionNumber;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * When vendorNameNotSet is true the stored name is wrapped, so a name N comes back as "not set
     * (N)". Otherwise it is returned unchanged, and toString uses this form.
     */
    public String getPrintableVendorName() {
        if (vendorNameNotSet) {
            return "not set (" + vendorName + ")";
        } else {
            return vendorName;
        }
    }
}
