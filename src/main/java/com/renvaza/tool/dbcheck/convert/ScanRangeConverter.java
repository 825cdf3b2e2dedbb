/*
 * Renames scan ranges that still carry the old default name. It selects user preference properties
 * whose name has the ping scan range name prefix and whose value equals that old name exactly. It
 * then queues one update per property that sets the value to the fixed new name, matched by the
 * escaped property name.
 */
package com.renvaza.tool.dbcheck.convert;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.model.DbUserPrefsProperty;
import com.renvaza.tool.dbcheck.repair.SqlCommand;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

public class ScanRangeConverter extends AbstractConverter {
    
    public static final String SET_DEFAULT_NAME_STR = " set value = 'Hivision'";
    public static final String DEF_SCAN_RANGE_NAME_OLD = "ConneXium Network Manager";
    public static final String TABLE_NAME = "userprefsproperty";
    public static final String SCAN_RANGE_TABLE_NAME_PREFIX = "UserPrefs.pingScanRangeTable.name.";
    
    public ScanRangeConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection) {
	super(resultFileVendor, model, outputHandler, connection);
	}

    @Override
    protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
        deleteSqlCommands();
        // The queue is cleared first, so when nothing is selected no earlier command remains to be
        // performed.
        if(listObjectsToRepair.isEmpty()) {
        System.out.println("No scan ranges to convert");
        return;
        }
        System.out.println("Scan ranges to convert: "+listObjectsToRepair.size());
	    listObjectsToRepair.forEach(objectToRepair -> {
	    String table = DbPersistable.getTableName(objectToRepair.getClass());
	    // Objects not mapped to userprefsproperty are skipped without a command.
	    if(table.equals(TABLE_NAME)) {
	    SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table+SET_DEFAULT_NAME_STR+" where propertyname ='"+escapeLiteral(((DbUserPrefsProperty)objectToRepair).getPropertyName())+"'");
	    sqlCommands.addCommand(sqlCommand);
	    }
	    });
    }

    @Override
    protected List<? extends DbPersistable> getModelData() {
	// The value match is exact and case-sensitive. An entry that was already renamed no longer
	// matches, so a second run selects nothing.
	return model.getUserPrefsPropertyList()
                .stream().filter(p->p.getPropertyName().startsWith(SCAN_RANGE_TABLE_NAME_PREFIX)
                && (DEF_SCAN_RANGE_NAME_OLD.equals(p.getValue())))
                .collect(Collectors.toList());
    }

    private static String escapeLiteral(String value) {
        // Doubles single quotes so the property name stays inside the where literal; for example,
        // a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }
}
