/*
 * Base for checks that examine a DatabaseModel in check() and record findings in a
 * TestResultHolder passed in by the caller.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;

public abstract class AbstractCheck
{
    protected final DatabaseModel             model;
    protected final TestResultHolder          testResults;
    protected final DbOperationOutputHandler outputHandler;

    /**
     * Leaves outputHandler null, so checks built this way must not call it.
     */
    public AbstractCheck(DatabaseModel model, TestResultHolder testResults)
    {
        this(model, testResults, null);
    }

    public AbstractCheck(DatabaseModel model, TestResultHolder testResults, DbOperationOutputHandler outputHandler)
    {
        this.model       = model;
        this.testResults = testResults;
        this.outputHandler = outputHandler;
    }

    public abstract void check();

    /**
     * Does nothing; subclasses call it with a label at the start of check().
     */
    public void printInfo(String message)
    {
    }

}
