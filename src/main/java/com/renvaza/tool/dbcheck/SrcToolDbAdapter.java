package com.renvaza.tool.dbcheck;

/**
 * Stellt eine Schnittstelle fuer das SRC-Tool zur Verfuegung.
 * Der externe Aufruf fuehrt eine Konsistenzpruefung und ggf. eine Reparatur durch.
 *
 */
public class SrcToolDbAdapter
{
    /**
     * Diese Methode dient der Nutzung dieser Klasse durch das SRC-Tool. Dabei werden Ausgaben an
     * das SRC-Tool durch Aufrufe der Methoden des outputHandler geleistet.
     * <p>Diese Methode startet den Pruef-/Reparaturprozess in einem eigenen Thread.
     * 
     * @param origIhpFilePath  Der Pfad der Projektdatei 
     */
    public void performFixAsync(final String origIhpFilePath, final DbOperationOutputHandler outputHandler,
            final boolean checkOnly, UserOptions userOptions)
    {
        // The work runs on a new plain thread and this method returns before it ends. Results and
        // failures reach the caller only through outputHandler.
        Thread fixThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                performFix(origIhpFilePath, outputHandler, checkOnly, userOptions);
            }
        });
        fixThread.start();
    }

    /**
     * Diese Methode dient der Nutzung dieser Klasse durch das SRC-Tool. Dabei werden Ausgaben an
     * das SRC-Tool durch Aufrufe der Methoden des outputHandler geleistet.
     * <p>Diese Methode startet den Pruef-/Reparaturprozess nicht in einem eigenen Thread.
     * 
     * @param origIhpFilePath  Der Pfad der Projektdatei 
     */
    public void performFix(String origIhpFilePath, DbOperationOutputHandler outputHandler, boolean checkOnly, UserOptions userOptions)
    {
        try
        {
            String dbUrl = DbLoader.getDbUrl(null, null, origIhpFilePath);
            // When no URL is found, the method returns without any call to outputHandler.
            if (dbUrl != null)
            {
                if (dbUrl.startsWith("file:"))
                {
                    // Strips "file:" and the last path segment to leave the directory, e.g.
                    // "file:/p/proj/db" gives "/p/proj". A backslash is used only when no forward
                    // slash exists. A separator position below the prefix length makes substring
                    // throw, and the catch reports that.
                    int lastPos = dbUrl.lastIndexOf("/");
                    if (lastPos < 0)
                    {
                        lastPos = dbUrl.lastIndexOf("\\");
                    }
                    String fileInfo = dbUrl.substring("file:".length(), lastPos);
                    outputHandler.setFixedIhpFilePath(fileInfo);
                }

                if (checkOnly)
                {
                    DbSqlConsistencyChecker checker = new DbSqlConsistencyChecker(origIhpFilePath,
                            "jdbc:hsqldb:" + dbUrl, outputHandler, userOptions);
                    checker.check();
                } else
                {
                    DbSqlConsistencyRepairer repairer = new DbSqlConsistencyRepairer(origIhpFilePath,
                            "jdbc:hsqldb:" + dbUrl, outputHandler, userOptions);
                    // Caps the repairer at 5 check iterations.
                    repairer.setCheckMaxIterations(DbSqlConsistencyRepairer.MAX_CHECK_ITERATIONS);
                    repairer.check();
                }
            }
        } catch (Exception ex)
        {
            // Any exception ends as one "EXCEPTION" progress report at 100 instead of propagating.
            // On the async path this is the only way an error becomes visible.
            outputHandler.setProgress("EXCEPTION", 100, ex);
        }
    }
}
