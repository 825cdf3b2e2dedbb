/*
 * Base for converters that change database rows through the SQL command queue inherited from
 * AbstractRepair. convert asks the subclass for the rows to change. repair then has the subclass
 * queue commands in prepareSqlCommands and runs the queue with performSqlCommands. Subclasses may
 * override convert or repair to take a different route.
 */
package com.renvaza.tool.dbcheck.convert;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.repair.AbstractRepair;
import com.renvaza.tool.dbcheck.repair.SqlCommands;

import java.sql.Connection;
import java.util.List;

public abstract class AbstractConverter extends AbstractRepair {
    
    protected final String resultFileVendor;

    /**
     * Delegates with SQL command printing turned off.
     */
    public AbstractConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection) {
        this(resultFileVendor, model, outputHandler, connection, false);
    }

    public AbstractConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection, boolean printSqlCommands) {
        super(model, outputHandler, connection);
        this.resultFileVendor = resultFileVendor;
        sqlCommands.setPrintSqlCommands(printSqlCommands);
    }
    
    SqlCommands getSqlCommands() {
	return sqlCommands;
	}

    /**
     * Converts data within a model
     * @return false if converter exits with an exception 
     */
    public boolean convert() {
        // Any exception from either step, including one thrown while preparing commands, is
        // printed and turned into false, so callers check the return value rather than catch.
        try {
            repair(getModelData());
            return true;
        } catch (Exception e) {
            System.out.println("Exception during conversion: "+e.getMessage());
            return false;
        }
    }
    
    @Override
    public void repair(List<? extends DbPersistable> listObjectsToRepair) {
	// The queue must be filled before it is performed. An exception during preparation skips
	// performSqlCommands entirely.
	prepareSqlCommands(listObjectsToRepair);
	performSqlCommands();
    }
    
    /**
     * Add instructions to convert data entries
     * @param listObjectsToRepair 
     */
    protected abstract void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair);
    
    /**
     * Gets the data within a model that is to be converted
     * @return entries to convert
     */
    protected abstract List<? extends DbPersistable> getModelData();
}
