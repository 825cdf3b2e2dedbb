package com.renvaza.tool.dbcheck;

import com.renvaza.tool.dbcheck.check.TestResultHolder;
import com.renvaza.tool.dbcheck.repair.AbstractRepair;
import com.renvaza.tool.dbcheck.repair.RepairHistoryConfiguration;
import com.renvaza.tool.dbcheck.repair.RepairMonitoredProperties;
import com.renvaza.tool.dbcheck.repair.RepairTaskDefinitions;
import com.renvaza.tool.dbcheck.repair.RepairUnusedObjects;

import java.io.IOException;

/**
 * Repairs the database if it is erroneous after it was loaded with
 * {@link DbLoader#load()}. This class extends the
 * {@link DbSqlConsistencyChecker} class and also repairs the database if users
 * choose to do so.
 */
public class DbSqlConsistencyRepairer extends DbSqlConsistencyChecker {

    public static final int MAX_CHECK_ITERATIONS = 5;

    /**
     * Simple constructor.
     *
     * @param origFileName the name of the original file, which is used in
     * messages
     * @param database the database connection-string, see
     * db.getConnectionString
     * @param outputHandler the stream to which all operation output is sent
     * @param userOptions the options chosen by the user which will influence how
     * the check method will run
     */
    DbSqlConsistencyRepairer(String origFileName, String database, DbOperationOutputHandler outputHandler, UserOptions userOptions) {
        super(origFileName, database, outputHandler, userOptions);
    }

    public static void main(String[] args) throws IOException {
        Parameters params = parseParameters(args);
        String dbUrl = getDbUrl(params.databaseFileName, params.databaseName, params.projectFileName);

        if (dbUrl != null) {
            String origFileName = params.projectFileName != null ? params.projectFileName : params.databaseFileName;
            DbSqlConsistencyRepairer repairer = new DbSqlConsistencyRepairer(origFileName, "jdbc:hsqldb:" + dbUrl, new CliOutputHandler(params.printStream), params.userOptions);
            // setCheckMaxIterations is not called here, so the inherited limit of 1 applies: one
            // check, one repair, and the exit code of that pass.
            int ret = repairer.check();
            System.exit(ret);
        }
    }

    @Override
    protected void repairModel(TestResultHolder testResults) {
        // Removals run before the property and task repairs; both of those receive the same
        // objects-to-repair list. All repairs write through the open connection, and check()
        // reloads the model afterwards.
        AbstractRepair repair = new RepairUnusedObjects(model, outputHandler, connection);
        repair.repair(testResults.getObjectsToRemoveList());

        repair = new RepairMonitoredProperties(model, outputHandler, connection);
        repair.repair(testResults.getObjectsToRepairList());

        repair = new RepairTaskDefinitions(model, outputHandler, connection);
        repair.repair(testResults.getObjectsToRepairList());

        repair = new RepairHistoryConfiguration(model, outputHandler, connection);
        repair.repair(testResults.getModelContainersToFixHistoryBuffer());
    }
}
