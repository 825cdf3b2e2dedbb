/*
 * Immutable row describing one SNMP set that belongs to a task definition: the MIB variable name,
 * a variable name token, an instance and the value, all kept as strings.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

public class DbTaskDefinitionSnmpSets extends DbPersistable {

    /**
     * The Reference annotation names DbTaskDefinition as the target of this raw id.
     */
    @Reference(className = "DbTaskDefinition")
    private final long taskDefinitionId;
    private final String mibvarName;
    private final String varNameToken;
    private final String instance;
    private final String value;

    /**
     * The parameter mibVarName is stored in the field mibvarName and read back through
     * getMibvarName; no value is checked or converted.
     */
    public DbTaskDefinitionSnmpSets(final long dbId, final long taskDefinitionId, final String mibVarName, final String varNameToken, final String instance, final String value) {
        super(dbId);
        this.taskDefinitionId = taskDefinitionId;
        this.mibvarName = mibVarName;
        this.varNameToken = varNameToken;
        this.instance = instance;
        this.value = value;
    }

    public long getTaskDefinitionId() {
        return taskDefinitionId;
    }

    public String getMibvarName() {
        return mibvarName;
    }

    public String getVarNameToken() {
        return varNameToken;
    }

    public String getInstance() {
        return instance;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DbTaskDefinitionSnmpSets: " + getDbId() + ", taskDefinitionId=" + taskDefinitionId + ", mibvarName=" + mibvarName + ", varNameToken=" + varNameToken + ", instance=" + instance + ", value=" + value;
    }
}
