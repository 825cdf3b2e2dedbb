/*
 * Immutable name-value property of a user preferences set, stored with a class type string and
 * tied by raw id to its DbUserPrefs row.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbUserPrefsProperty extends DbPersistable {

    @Reference(className = "DbUserPrefs")
    private final long userPrefsId;
    private final String value;
    private final String propertyName;
    /**
     * The class type is kept as a plain string, and nothing here converts value to that type.
     */
    private final String classType;

    public DbUserPrefsProperty(final long dbId, final long userPrefsId, final String value, final String propertyName, final String classType) {
        super(dbId);
        this.userPrefsId = userPrefsId;
        this.value = value;
        this.propertyName = propertyName;
        this.classType = classType;
    }

    @Override
    public String toString() {
        // Prints the class type, property name and value after the two ids, with spaces instead of
        // commas between the last three.
        return "UserPrefsProperty: " + getDbId() + ", UserPrefsId: " + getUserPrefsId() + ", ClassType=" + classType + " Propertyname: " + getPropertyName() + " Value: " + getValue();
    }

    public String getValue() {
        return value;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public long getUserPrefsId() {
        return userPrefsId;
    }

    public String getClassType() {
        return classType;
    }
}
