/*
 * Turns the given objects into UPDATE commands that set valid and active to false, then runs them
 * through the inherited repair steps. Each object's table name comes from
 * DbPersistable.getTableName. Only objects stored in the monitoredproperty table produce commands,
 * two per object, each matched by the object's primary key and id. The inherited sqlCommands is
 * first handled by deleteSqlCommands, then filled, and then sortSqlCommands, repairStatistics and
 * performSqlCommands run in that order.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.sql.Connection;
import java.util.List;

public class RepairMonitoredProperties extends AbstractRepair {

    public RepairMonitoredProperties(final DatabaseModel model, final DbOperationOutputHandler outputHandler, final Connection connection) {
        super(model, outputHandler, connection);
    }

    @Override
    public void repair(final List<? extends DbPersistable> listObjectsToRepair) {

        // Returning here skips every later step, including deleteSqlCommands, so an empty list
        // leaves sqlCommands untouched.
        if (listObjectsToRepair.isEmpty()) {
            outputHandler.printInfo("No Objects to repair");
            return;
        } else {
            outputHandler.printInfo("Objects to repair: " + listObjectsToRepair.size());
        }


        // delete existing SQL commands
        deleteSqlCommands();

        outputHandler.printInfo(" ");
        outputHandler.printInfo(" FIX STATISTICS FOR MONITORED PROPERTIES");
        outputHandler.printInfo("-------------------------------------------");

        long t0 = System.currentTimeMillis();

        for (DbPersistable objectToRepair : listObjectsToRepair) {

            final String table = DbPersistable.getTableName(objectToRepair.getClass());

            // The comparison is exact and case-sensitive. Objects from any other table are skipped
            // silently, yet they were already counted in the 'Objects to repair' line.
            if (table.equals("monitoredproperty")) {

                // The two columns go into separate commands rather than one SET list. So three
                // matching objects queue six commands, and each pair carries the same table and
                // dbId.
                SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table + " set valid=false" + SqlCommandHelper.getWhereClause(objectToRepair));
                sqlCommands.addCommand(sqlCommand);
                
                sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table + " set active=false" + SqlCommandHelper.getWhereClause(objectToRepair));
                sqlCommands.addCommand(sqlCommand);
                
            }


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
