/*
 * Deactivates alarm table entries in the user preference table. It selects properties whose name
 * has the alarm-active prefix and whose value is exactly "true", then queues one update per entry
 * that sets the value to 'false', matched by property name.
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

public class AlarmsConverter extends AbstractConverter {

    public static final String TABLE_NAME = "userprefsproperty";
    public static final String ALARM_ACTIVE = "UserPrefs.alarmTable.active.";
    public static final String ALARM_ACTIVE_VALUE_TRUE = "true";
    //set value = 'false' where propertyname
    public static final String DEACTIVATE_ALARM_STR = " set value = 'false'";
    
   
    public AlarmsConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection) {
	super(resultFileVendor, model, outputHandler, connection);
	}
    

    @Override
    protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
        deleteSqlCommands();
        // The queue is cleared before this check, so an empty selection leaves an empty queue and
        // nothing is run.
        if(listObjectsToRepair.isEmpty()) {
        System.out.println("No Alarms to deactivate");
        return;
        }
        System.out.println("Alarms to deactivate: "+listObjectsToRepair.size());
	    listObjectsToRepair.forEach((objectToRepair) -> {
	    String table = DbPersistable.getTableName(objectToRepair.getClass());
	    // Only objects mapped to the userprefsproperty table get a command; any others are skipped
	    // silently.
	    if(table.equals(TABLE_NAME)) {
	    // For a property named UserPrefs.alarmTable.active.X, the statement text is
	    // "userprefsproperty set value = 'false' where propertyname
	    // ='UserPrefs.alarmTable.active.X'".
	    SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table+DEACTIVATE_ALARM_STR+" where propertyname ='"+escapeLiteral(((DbUserPrefsProperty)objectToRepair).getPropertyName())+"'");
	    sqlCommands.addCommand(sqlCommand);
	    }
	    });
    }

    @Override
    protected List<? extends DbPersistable> getModelData() {
	return model.getUserPrefsPropertyList().stream().filter(p->p.getPropertyName().startsWith(ALARM_ACTIVE) && (ALARM_ACTIVE_VALUE_TRUE.equals(p.getValue()))).collect(Collectors.toList());
	}

    private static String escapeLiteral(String value) {
        // Doubles single quotes so the name stays inside the SQL literal; for example, a'b becomes
        // a''b.
        return value == null ? null : value.replace("'", "''");
    }

    
}
