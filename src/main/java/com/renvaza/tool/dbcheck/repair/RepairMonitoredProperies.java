/*
 * Turns a list of persisted objects into SQL UPDATE commands that mark each monitored property
 * both not valid and not active, then runs them through the inherited AbstractRepair steps.
 * Commands are queued in the shared sqlCommands collection, so the call order matters: clear,
 * generate, sort, gather statistics, then execute. Progress and the timing of each phase are
 * written through the DbCheckOutputHandler passed to the constructor.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.DbCheckOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.sql.Connection;
import java.util.List;

public class RepairMonitoredProperies extends AbstractRepair {

    /**
     * Constructor initializes super class
     * 
     * @param model
     *            the database model
     * @param outputHandler
     *            the output handler
     * @param connection
     *            the db connection
     */
    public RepairMonitoredProperies(DatabaseModel model, DbCheckOutputHandler outputHandler, Connection connection) {
        super(model, outputHandler, connection);
    }

    @Override
    public void repair(List<? extends DbPersistable> listObjectsToRepair) {
        // An empty list only prints a message and returns, so the command queue is neither cleared
        // nor executed; a null list throws NullPointerException here.
        if (listObjectsToRepair.isEmpty()) {
            outputHandler.printInfo("No Objects to repair");
            return;
        }

        // The count includes objects of other tables that the loop below skips.
        outputHandler.printInfo("Objects to repair: " + listObjectsToRepair.size());
        deleteSqlCommands();
        outputHandler.printInfo(" ");
        outputHandler.printInfo(" FIX STATISTICS FOR MONITORED PROPERTIES");
        outputHandler.printInfo("-------------------------------------------");
        long t0 = System.currentTimeMillis();

        String table;
        SqlCommand sqlCommand;
        for (DbPersistable objectToRepair : listObjectsToRepair) {
            table = DbPersistable.getTableName(objectToRepair.getClass());
            // Only objects mapped to the monitoredproperty table are queued, and each yields two
            // separate UPDATEs keyed by table and database id, so three matching objects give six
            // commands.
            if (table.equals("monitoredproperty")) {
                sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table + " set valid=false" + SqlCommandHelper.getWhereClause(objectToRepair));
                sqlCommands.addCommand(sqlCommand);
                sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table + " set active=false" + SqlCommandHelper.getWhereClause(objectToRepair));
                sqlCommands.addCommand(sqlCommand);
            }
        }
        long t1 = System.currentTimeMillis();
        outputHandler.printInfo("SQL fix commands generated in " + (t1 - t0) + " msec");
        sortSqlCommands();
        long t2 = System.currentTimeMillis();
        repairStatistics();
        outputHandler.printInfo("Sort SQL fix commands and statistics generated in " + (t2 - t1) + " msec");
        performSqlCommands();
        long t3 = System.currentTimeMillis();
        outputHandler.printInfo("SQL fix commands performed in " + (t3 - t2) + " msec");
        outputHandler.printInfo("-------------------------------------------");
        outputHandler.printInfo("");
    }
}
