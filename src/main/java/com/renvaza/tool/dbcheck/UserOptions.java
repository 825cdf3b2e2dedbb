/*
 * Carries the options for a check or repair run as final public fields, set once in a constructor
 * and read directly by callers. The no-argument constructor turns every flag off and leaves
 * testCaseName null. The other constructor takes each value in field order.
 */
package com.renvaza.tool.dbcheck;

public class UserOptions
{
    public final boolean showPasswords;
    public final boolean printCompleteModel;
    public final String  testCaseName;
    public final boolean deleteObjectsInTrashMap;
    public final boolean deleteObjectsInUndoMap;
    public final boolean deleteAdditionalHistoryValues;
    public final boolean deleteAllHistoryValues;
    public final boolean setHistoryBufferSizeToDefault;
    
    public UserOptions ()
    {
        this.showPasswords = false;
        this.printCompleteModel = false;
        this.testCaseName = null;
        this.deleteObjectsInTrashMap = false;
        this.deleteObjectsInUndoMap = false;
        this.deleteAdditionalHistoryValues = false;
        this.deleteAllHistoryValues = false;
        this.setHistoryBufferSizeToDefault = false;
    }
    
    /**
     * Arguments are positional and all but one are boolean, so swapping two flags still compiles;
     * check the order against the field list when calling.
     */
    public UserOptions (boolean showPasswords, boolean printCompleteModel, String testCaseName, boolean deleteObjectsInTrashMap, boolean deleteObjectsInUndoMap, boolean deleteAdditionalHistoryValues, boolean deleteAllHistoryValues, boolean setHistoryBufferSizeToDefault)
    {
        this.showPasswords = showPasswords;
        this.printCompleteModel = printCompleteModel;
        this.testCaseName = testCaseName;
        this.deleteObjectsInTrashMap = deleteObjectsInTrashMap;
        this.deleteObjectsInUndoMap = deleteObjectsInUndoMap;
        this.deleteAdditionalHistoryValues = deleteAdditionalHistoryValues;
        this.deleteAllHistoryValues = deleteAllHistoryValues;
        this.setHistoryBufferSizeToDefault = setHistoryBufferSizeToDefault;
    }
}
