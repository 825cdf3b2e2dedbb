/*
 * Queues one UPDATE for each given object that sets RECORDHISTORYRINGBUFFERSIZE to 100 in the
 * modelcontainer table. Each row is matched by the object's own primary key column and id. The
 * inherited sqlCommands list is the shared state: deleteSqlCommands is called before any command
 * is added, and afterwards sortSqlCommands, repairStatistics and performSqlCommands run in that
 * order. The time taken by each phase is printed through outputHandler.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.sql.Connection;
import java.util.List;

public class RepairHistoryConfiguration extends AbstractRepair {

    public RepairHistoryConfiguration(final DatabaseModel model, final DbOperationOutputHandler outputHandler, final Connection connection) {
        super(model, outputHandler, connection);
    }


    @Override
    public void repair(final List<? extends DbPersistable> listObjectsToRepair) {
    	
        System.out.println("RepairHistoryConfiguration.repair()");
    	
        // An empty list returns before deleteSqlCommands, so whatever sqlCommands already holds is
        // left unchanged and no SQL runs.
        if (listObjectsToRepair.isEmpty()) {
            outputHandler.printInfo("No Objects to repair");
            return;
        } else {
            outputHandler.printInfo("Objects to repair: " + listObjectsToRepair.size());
        }

        // delete existing SQL commands
        deleteSqlCommands();

        outputHandler.printInfo(" ");
        outputHandler.printInfo(" FIX STATISTICS FOR HISTORY CONFIGURATION");
        outputHandler.printInfo("-----------------------------------------");

        long t0 = System.currentTimeMillis();
        
        // No table check is made here, so every object yields a command against modelcontainer
        // whatever its class. For dbId 42 the text is 'modelcontainer set
        // RECORDHISTORYRINGBUFFERSIZE=100 where <primary key>=42', and <primary key> comes from
        // getPrimaryKeyName for the object's class.
        for (DbPersistable objectToRepair : listObjectsToRepair) {

            // reset the history ring buffer size of the model container
            SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, "modelcontainer", objectToRepair.getDbId(), "modelcontainer set RECORDHISTORYRINGBUFFERSIZE=100" + SqlCommandHelper.getWhereClause(objectToRepair));
            sqlCommands.addCommand(sqlCommand);

        }

        long t1 = System.currentTimeMillis();
        outputHandler.printInfo("SQL fix commands generated in " + (t1 - t0) + " msec");

        // sort and classify SQL commands
        sortSqlCommands();

        long t2 = System.currentTimeMillis();

        // print statistic
        repairStatistics();

        outputHandler.printInfo("Sort SQL fix commands and statistics generated in " + (t2 - t1) + " msec");

        // perform SQL commands
        performSqlCommands();

        long t3 = System.currentTimeMillis();
        outputHandler.printInfo("SQL fix commands performed in " + (t3 - t2) + " msec");

        outputHandler.printInfo("-------------------------------------------");
        outputHandler.printInfo("");

    }

	
}
