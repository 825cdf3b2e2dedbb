/*
 * Adds one row to the dblog table to record the conversion. The row's updated schema version is
 * the highest dbId among the model's dblog entries, and both time columns get the current time.
 */
package com.renvaza.tool.dbcheck.convert;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.repair.SqlCommand;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.NoSuchElementException;

public class DbLogUpdate extends AbstractConverter{
    public static final String TABLE_NAME = "dblog";
    public static final String COLS = "(schemaversionnumber, updatetime, update, updatedschemaversion, dbnumopen, dblastopentime)";
    public static final String TIME_PATTERN = "yyyy-mm-dd hh:mm:ss";

    public DbLogUpdate(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection) {
	super(resultFileVendor, model, outputHandler, connection);
	}
    
    @Override
    public void repair(List<? extends DbPersistable> listObjectsToRepair) {
       super.repair(listObjectsToRepair);
       System.out.println("One dblog entry inserted");
    }

    @Override
    protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
        deleteSqlCommands();
        // Takes the largest dbId over all dblog entries. With no entries, orElseThrow raises
        // NoSuchElementException, which convert reports and turns into false.
        long lastDbSchemaVersion = listObjectsToRepair.stream().mapToLong(objectToRepair -> objectToRepair.getDbId()).max().orElseThrow(NoSuchElementException::new);
        long time = Calendar.getInstance().getTime().getTime();
        // Timestamp's text form is yyyy-mm-dd hh:mm:ss.fffffffff, and that text is placed between
        // quotes in the statement.
        Timestamp timestamp = new Timestamp(time);
        // The statement always uses -1 as schemaversionnumber and false for update, and the
        // command id is fixed at 1L, whatever entries exist.
        SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.INSERT, TABLE_NAME, 1L, "into "+TABLE_NAME+" "+COLS+" values (-1, '"+timestamp+"', false, "+lastDbSchemaVersion+", 0, '"+timestamp+"')");
	    sqlCommands.addCommand(sqlCommand);
    }

    @Override
    protected List<? extends DbPersistable> getModelData() {
	return model.getDbLogList();
    }
}
