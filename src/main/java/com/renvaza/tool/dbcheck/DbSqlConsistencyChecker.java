package com.renvaza.tool.dbcheck;

import com.renvaza.tool.dbcheck.check.CheckConnections;
import com.renvaza.tool.dbcheck.check.CheckDatabaseModel;
import com.renvaza.tool.dbcheck.check.CheckDeviceModel;
import com.renvaza.tool.dbcheck.check.CheckHistoryValues;
import com.renvaza.tool.dbcheck.check.CheckPsms;
import com.renvaza.tool.dbcheck.check.CheckResources;
import com.renvaza.tool.dbcheck.check.CheckTrashMap;
import com.renvaza.tool.dbcheck.check.CheckUndoMap;
import com.renvaza.tool.dbcheck.check.CheckUnusedImages;
import com.renvaza.tool.dbcheck.check.CheckUnusedObjectsGuiTree;
import com.renvaza.tool.dbcheck.check.CheckUnusedObjectsPsm;
import com.renvaza.tool.dbcheck.check.CheckUnusedObjectsScheduler;
import com.renvaza.tool.dbcheck.check.TestResultHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks the database for consistency after it was loaded with
 * {@link DbLoader#load()}.
 */
public class DbSqlConsistencyChecker extends DbLoader {

    protected final DbOperationOutputHandler outputHandler;
    private final UserOptions userOptions;

    /**
     * List of models that can be printed by user. Used as parameter by
     * methods: {@link #printModel(PrintModelInfo)}
     */
    public static enum PrintModelInfo {

        FolderStructure,
        ChangedSettings,
        PsmInfo,
        UserPrefsInfo,
        ReachabilityPolling,
        ErrorDeviceInfo;
    }

    /**
     * List of types which can be analyzed by user. Used as parameter by methods:
     * {@link #analyseProject(AnalyseType)}
     */
    public static enum AnalyseType {

        Devices,
        DeviceTypes,
        Interfaces,
        Connections,
        Languages,
        Pwds,
        Features,
        Copies,
        Links
    }

    private static final Logger LOGGER = Logger.getLogger(DbSqlConsistencyChecker.class.getName());

    /**
     * With the default of 1, the plain checker makes a single pass.
     */
    private int maxCheckIterations = 1;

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
    public DbSqlConsistencyChecker(String origFileName, String database,
            DbOperationOutputHandler outputHandler, UserOptions userOptions) {
        super(origFileName, database);
        this.outputHandler = outputHandler;
        this.userOptions = userOptions;
    }

    /**
     * Opens the database and loads the data, reporting the progress of the
     * task to the output handler.
     *
     * @return 0 on success, -4 when opening the database failed
     */
    @Override
    protected int load() {
        outputHandler.setProgress("LOADING_PRJ_FILE", 2, null);

        try {
            /* Connect to database */
            openDb(database);
        } catch (SQLException ex) {
            outputHandler.setProgress("EXCEPTION_WHILE_LOADING_PROJ_FILE", 100, ex);
            LOGGER.log(Level.SEVERE, null, ex);
            return -4;
        }

        /* Load data */
        loadData();

        return 0;
    }

    /**
     * Must be at least 1; check() divides by this value, so 0 throws ArithmeticException.
     */
    public void setCheckMaxIterations(int checkMaxIterations) {
        this.maxCheckIterations = checkMaxIterations;
    }

    /**
     * Check database for consistency. After load() all checks are executed,
     * their results and the result message are sent to the output handler.
     * When problems are found, the model is repaired and checked again, up to
     * the configured maximum number of iterations.
     *
     * @return <ul><li>0 when database is OK</li> <li>-1 when database has
     * errors</li><li>-2 when database has warnings</li> <li>-4 when opening
     * database failed. No check of database performed.</li></ul><p>
     * -1 instead of -2 is returned, if result contains both, errors and
     * warnings (errors count more)</p>
     */
    public int check() {
        int ret = load();

        if (ret != 0) {
            return ret;
        }

        int checkingProgress = 30;
        int endCheckingProgress = 80;
        // Integer division: 50 / 5 = 10 per pass, but 50 / 3 = 16, so progress can stop short of
        // 80 before the final jump to it.
        int iterationProgressStep = (endCheckingProgress - checkingProgress) / maxCheckIterations;
        outputHandler.setProgress("CHECKING_PRJ_FILE", checkingProgress, null);

        // Printed once, from the model loaded before the first pass, not again after repairs.
        model.printModelMainInfo(origFileName, outputHandler, userOptions.showPasswords, userOptions.testCaseName);
        model.printModelInfo(outputHandler);
        if (userOptions.printCompleteModel) {
            model.printModel(outputHandler);
        }

        int iterationNr = 0;
        boolean fixed = false;

        while (iterationNr < maxCheckIterations) {

            // update the progress at the beginning of every check
            outputHandler.setProgress("Iteration " + (iterationNr + 1) + ".........................", checkingProgress, null);

            // "%100s" right-aligns "-" in 100 characters; replacing the spaces yields 100 dashes.
            outputHandler.printInfo(String.format("%100s", "-").replace(' ', '-'));
            outputHandler.printInfo("Iteration Number " + (iterationNr + 1));
            outputHandler.printInfo(String.format("%100s", "-").replace(' ', '-'));

            // New holder per pass, so counts describe only the current model.
            TestResultHolder testResults = new TestResultHolder();

            new CheckPsms(model, testResults).check();
            new CheckDatabaseModel(model, testResults, userOptions).check();
            new CheckDeviceModel(model, testResults).check();
            new CheckTrashMap(model, testResults, userOptions.deleteObjectsInTrashMap).check();
            new CheckUndoMap(model, testResults, userOptions.deleteObjectsInUndoMap).check();
            new CheckUnusedObjectsGuiTree(model, testResults, outputHandler).check();
            new CheckUnusedObjectsPsm(model, testResults, outputHandler).check();
            new CheckResources(model, testResults).check();
            new CheckUnusedImages(model, testResults).check();
            new CheckUnusedObjectsScheduler(model, testResults, outputHandler).check();
            new CheckConnections(model, testResults).check();
            new CheckHistoryValues(model, testResults, userOptions.deleteAdditionalHistoryValues, userOptions.deleteAllHistoryValues).check();

            testResults.printTestResult(outputHandler);

            outputHandler.printInfo(String.format("%50s", "-").replace(' ', '-'));

            int numErrors = testResults.getNumberOfErrors();
            int numWarnings = testResults.getNumberOfWarnings();

            outputHandler.setProgress("PRJ_FILE_CHECKED", checkingProgress, null);

            // Any warning or error counts as needing a fix and triggers repairModel.
            if ((numErrors != 0) || (numWarnings != 0)) {
                outputHandler.showGuiInfo("DATABASE_REQUIRES_FIXES");

                if (numWarnings > 0) {
                    outputHandler.printInfo("Database has warnings. Warnings: " + numWarnings);
                }
                if (numErrors > 0) {
                    outputHandler.printInfo("Database has errors. Errors: " + numErrors);
                }

                outputHandler.setProgress("FIXING_PRJ_FILE", checkingProgress, null);

                // repairModel is empty in this class, so without an override the next pass finds
                // the same problems.
                repairModel(testResults);
                // ret holds the result of the last pass that found problems; errors outrank
                // warnings.
                if (numErrors > 0) {
                    ret = -1;
                } else {
                    ret = -2;
                }

                iterationNr++;
                checkingProgress += iterationProgressStep;

                // Rebuilds the model from the still open connection so the next pass sees what the
                // repairs wrote; this also replaces the model held by DbPersistable.
                loadData();
            } else {
                outputHandler.printInfo("Database is OK");
                outputHandler.showGuiInfo("DATABASE_OK");
                ret = 0;
                fixed = true;
                break;
            }
        }

        // fixed is set only by a pass without problems. FIXED is reported only when repairs
        // preceded it; a database clean on the first pass gets neither message.
        if (iterationNr > 0 && fixed) {
            outputHandler.setProgress("PRJ_FILE_FIXED", endCheckingProgress, null);
        } else if (!fixed) {
            outputHandler.setProgress("PRJ_FILE_NOT_FIXED", endCheckingProgress, null);
        }

        try {

            closeDb(database.contains(":file:"));

            // 90 marks normal completion; 100 is used only with exceptions.
            outputHandler.setProgress("CHECK_FIX_OPERATION_COMPLETED", 90, null);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            outputHandler.setProgress("EXCEPTION_WHILE_CLOSING_DB", 100, ex);
        }

        return ret;

    }

    /**
     * Called with the current pass's results while the connection is open; check() reloads the
     * model after it returns.
     */
    protected void repairModel(TestResultHolder testResults) {
        // empty method meant for being overridden in checker-repairer
    }

    /**
     * Prints the given information about the model. Not implemented yet.
     *
     * @param printInfo
     * @return a code signaling when non-existing method is called ( -1)
     */
    protected int printModel(PrintModelInfo printInfo) {
        //TODO not implemented yet
        return -1;
    }

    protected int analyseProject(AnalyseType analyseType) {
        //TODO Not implemented yet.
        return -1;
    }

    /**
     * Prints help and exit given program.
     *
     * @param msg When msg is not null, msg will be printed before help.
     * @param returnCode return value of program at exit.
     */
    protected static void printHelpAndExit(String msg, int returnCode) {
        if (msg != null) {
            System.out.println(msg);
            System.out.println();
        }

        System.out.println("Params:");
        System.out.println("  [-help][-pw][-database <DATABASE>|-databasefile <DATABASE-FILE>|-projectfile <PROJECT-FILE>][-report <REPORT-FILE>][-testcase <TEST-CASE-NAME>]");
        System.out.println("Description:");
        System.out.println("  -version print version info and exit program.");
        System.out.println("  -help print this help and exit program.");
        System.out.println("  -pw print password info.");
        System.out.println("  -printmodel print complete model.");
        System.out.println("  -testcase <TEST-CASE-NAME> name of test case to be printed in report.");
        System.out.println("  -database <DATABASE> connect to database of running IHV.");
        System.out.println("     <DATABASE> one of: " + OemInfo.getDbNameListAsString());
        System.out.println("  -databasefile <DATABASE-FILE> load database from this file (path).");
        System.out.println("     filename has to end with one of: " + OemInfo.getDbNameListAsString() + ". No extension.");
        System.out.println("  -projectfile <PROJECT-FILE> load project file from this file (path).");
        System.out.println("     extension one of: " + OemInfo.getProjectFileExtensionListAsString());
        System.out.println("     not implemented yet");
        System.out.println("  -report <REPORT-FILE> file (path) where the report will be saved.");
        System.out.println("     Existing file will be overwritten. Default output: stdout.");
        System.out.println("  -removeTrash remove the contents of the trash map");
        System.out.println("  -removeUndo remove the contents of the undo map");
        System.out.println("  -removeAdditionalHistoryValues remove additional history values (if there are more than 100 per ModelContainer)");
        System.out.println("  -removeAllHistoryValues remove all the history values");
        System.out.println("  -setHistoryBufferSizeToDefault set ring buffer to 100 (when it was > 100)");
        System.out.println("Return values:");
        System.out.println("  1: -help was called. No check of database performed.");
        System.out.println("  0: database is OK");
        System.out.println("  -1: database has errors");
        System.out.println("  -2: database has warnings");
        System.out.println("  -3: error in parameters. No check of database performed.");
        System.out.println("  -4: opening database failed. No check of database performed.");

        // Never returns, so the breaks after its calls in parseParameters are not reached.
        System.exit(returnCode);
    }

    /**
     * Parse all parameters send to main.
     *
     * @param args parameters send to main
     * @return ret filled with parameters
     */
    protected static Parameters parseParameters(String[] args) {
        Parameters ret = new Parameters();

        boolean showPasswords = false;
        boolean printCompleteModel = false;
        String testCaseName = null;
        boolean deleteObjectsInTrashMap = false;
        boolean deleteObjectsInUndoMap = false;
        boolean deleteAdditionalHistoryValues = false;
        boolean deleteAllHistoryValues = false;
        boolean setHistoryBufferSizeToDefault = false;

        /* Parse parameters */
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "-help":
                    // -help and -version both exit with 1 and print the full help.
                    printHelpAndExit(null, 1);
                    break;
                case "-version":
                    printHelpAndExit("Version: 01.0.00", 1);
                    break;
                case "-databasefile":
                    // Value options consume the next argument; a missing value exits with -3. A
                    // repeated option keeps the last value.
                    if (i + 1 < args.length) {
                        ret.databaseFileName = args[++i];
                    } else {
                        /* Exit with error */
                        printHelpAndExit("Error: <DATABASE-FILE> is missing!", -3);
                    }
                    break;
                case "-projectfile":
                    if (i + 1 < args.length) {
                        ret.projectFileName = args[++i];
                    } else {
                        /* Exit with error */
                        printHelpAndExit("Error: <PROJECT-FILE> is missing!", -3);
                    }
                    break;
                case "-database":
                    if (i + 1 < args.length) {
                        ret.databaseName = args[++i];
                    } else {
                        /* Exit with error */
                        printHelpAndExit("Error: <DATABASE> is missing!", -3);
                    }
                    break;
                case "-testcase":
                    if (i + 1 < args.length) {
                        testCaseName = args[++i];
                    } else {
                        /* Exit with error */
                        printHelpAndExit("Error: <TEST-CASE-NAME> is missing!", -3);
                    }
                    break;
                case "-report":
                    if (i + 1 < args.length) {
                        File outFile = new File(args[++i]);
                        try {
                            // If the report file cannot be opened, the error is logged and output
                            // goes to stdout.
                            ret.printStream = new PrintStream(outFile);
                        } catch (FileNotFoundException ex) {
                            LOGGER.log(Level.SEVERE, null, ex);
                            ret.printStream = System.out;
                        }
                    } else {
                        /* Exit with error */
                        printHelpAndExit("Error: <REPORT-FILE> is missing!", -3);
                    }
                    break;
                case "-pw":
                    showPasswords = true;
                    break;
                case "-printmodel":
                    printCompleteModel = true;
                    break;
                case "-removeTrash":
                    deleteObjectsInTrashMap = true;
                    break;
                case "-removeUndo":
                    deleteObjectsInUndoMap = true;
                    break;
                case "-removeAdditionalHistoryValues":
                    deleteAdditionalHistoryValues = true;
                    break;
                case "-removeAllHistoryValues":
                    deleteAllHistoryValues = true;
                    break;
                case "-setHistoryBufferSizeToDefault":
                    setHistoryBufferSizeToDefault = true;
                    break;
                default:
                    /* Exit with error */
                    printHelpAndExit("Error: unknown parameter: " + args[i], -3);
            }
        }

        // Built after the loop, so flag order on the command line does not matter.
        ret.userOptions = new UserOptions(showPasswords, printCompleteModel, testCaseName, deleteObjectsInTrashMap,
                deleteObjectsInUndoMap, deleteAdditionalHistoryValues, deleteAllHistoryValues, setHistoryBufferSizeToDefault);

        /* Check equal params */
        if ((ret.databaseFileName != null) && (ret.databaseName != null) && (ret.projectFileName != null)) {
            printHelpAndExit("Error: parameters -databasefile, -database and -projectfile set. Please remove two.", -3);
        }
        if ((ret.databaseFileName != null) && (ret.databaseName != null)) {
            printHelpAndExit("Error: parameters -databasefile and -database set. Please remove one.", -3);
        }
        if ((ret.databaseName != null) && (ret.projectFileName != null)) {
            printHelpAndExit("Error: parameters -database and -projectfile set. Please remove one.", -3);
        }
        if ((ret.databaseFileName != null) && (ret.projectFileName != null)) {
            printHelpAndExit("Error: parameters -databasefile and -projectfile set. Please remove one.", -3);
        }

        return ret;
    }

    /**
     * Main method of program.
     *
     * @param args command line parameters, see printHelpAndExit
     * @throws IOException when extracting the project file fails
     */
    public static void main(String[] args) throws IOException {

        Parameters params = parseParameters(args);
        String dbUrl = getDbUrl(params.databaseFileName, params.databaseName, params.projectFileName);

        // With no URL the program ends without a check and without calling System.exit.
        if (dbUrl != null) {
            // The project file takes precedence as the name shown in messages; for -database the
            // name is null.
            String origFileName = params.projectFileName != null ? params.projectFileName : params.databaseFileName;
            DbSqlConsistencyChecker checker = new DbSqlConsistencyChecker(origFileName, "jdbc:hsqldb:" + dbUrl, new CliOutputHandler(params.printStream), params.userOptions);
            int ret = checker.check();
            System.exit(ret);
        }
    }
}
