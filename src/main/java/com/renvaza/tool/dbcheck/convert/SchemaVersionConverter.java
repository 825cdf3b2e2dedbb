/*
 * Sets vendorname to a fixed vendor name on every schemaversion row in the model. It queues one
 * update per row, each restricted by the where clause SqlCommandHelper builds for that row.
 */
package com.renvaza.tool.dbcheck.convert;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.repair.SqlCommand;
import com.renvaza.tool.dbcheck.repair.SqlCommandHelper;

import java.sql.Connection;
import java.util.List;

public class SchemaVersionConverter extends AbstractConverter {
    public static final String SET_VENDOR_STR = " set vendorname = 'Renvaza'";
    public static final String TABLE_NAME = "schemaversion";

    public SchemaVersionConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection) {
	super(resultFileVendor, model, outputHandler, connection);
	}


    @Override
    protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
        if(listObjectsToRepair.isEmpty()) {
        System.out.println("No schema version entries to convert");
        return;
        }
        // The count printed is the number of rows received, including any that the table check
        // below skips.
        System.out.println("Schema version entries to convert: "+listObjectsToRepair.size());
        deleteSqlCommands();
	    listObjectsToRepair.forEach((objectToRepair) -> {
	    String table = DbPersistable.getTableName(objectToRepair.getClass());
	    // Rows mapped to any other table are skipped.
	    if(table.equals(TABLE_NAME)) {
	    // No space is added here between the set clause and the helper's where clause; the two
	    // strings are joined directly.
	    SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table+SET_VENDOR_STR+SqlCommandHelper.getWhereClause(objectToRepair));
	    sqlCommands.addCommand(sqlCommand);
	    }
	    });
    }

    @Override
    protected List<? extends DbPersistable> getModelData() {
	return model.getSchemaVersionList();
    }
}
