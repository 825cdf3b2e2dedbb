/*
 * Immutable record of a stored resource with a name, a numeric type and a data length, plus a flag
 * telling which of the two constructors built it.
 */
package com.renvaza.tool.dbcheck.model;

public class DbResourceData extends DbPersistable {

    private final String name;
    private final int resourceType;
    private final long resourceDataLength;
    private final boolean wasInImageTable;
    /**
     * Values for resourceType; the image-only constructor always uses RESOURCE_TYPE_IMAGE.
     */
    public static final int RESOURCE_TYPE_IMAGE = 1;
    public static final int RESOURCE_TYPE_SOUND = 2;

    /**
     * Takes the type as given, without checking it against the constants, and leaves
     * wasInImageTable false.
     */
    public DbResourceData(final long dbId, final String resourceName, final int resourceType, final long resourceDataLength) {
        super(dbId);
        this.name = resourceName;
        this.resourceType = resourceType;
        this.resourceDataLength = resourceDataLength;
        this.wasInImageTable = false;
    }

    /**
     * Forces the type to RESOURCE_TYPE_IMAGE and sets wasInImageTable true, which makes toString
     * append a note.
     */
    public DbResourceData(final long dbId, final String imageName, final long resourceDataLength) {
        super(dbId);
        this.name = imageName;
        this.resourceType = RESOURCE_TYPE_IMAGE;
        this.resourceDataLength = resourceDataLength;
        this.wasInImageTable = true;
    }

    @Override
    public String toString() {
        return "ResourceData: " + getDbId() + ", Name: " + this.name + ", ResourceType: " + resourceType + ", Length: " + resourceDataLength + (wasInImageTable ? " (was in Image table)" : "");
    }

    public String getName() {
        return name;
    }

    public int getResourceType() {
        return resourceType;
    }

    public boolean isWasInImageTable() {
        return wasInImageTable;
    }

    public long getResourceDataLength() {
        return resourceDataLength;
    }
}
