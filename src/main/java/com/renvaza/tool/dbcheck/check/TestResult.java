package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing result/error information of some checking.<br/>
 * Each test result contains of a set of "single" test results:
 * each of this will add one test to the class, which can be either OK, which a certain error or a warning.
 */
public class TestResult {

    /**
     * The different highest categories of tests in {@link TestResult}.
     */
    public static enum Category {
        ERROR,
        WARNING,
        INFO,
        OK
    }

    private final String testName;
    /**
     * numberOfTests always equals the sum of the four category counters, because addTestResult
     * increments it together with exactly one of them.
     */
    private int numberOfTests = 0;
    private int numberOfErrors = 0;
    private int numberOfWarnings = 0;
    private int numberOfInfos = 0;
    private int numberOfOks = 0;

    private final List<String> errorMessages = new ArrayList<>();
    private final List<String> warningMessages = new ArrayList<>();
    private final List<String> infoMessages = new ArrayList<>();
    private final List<String> okMessages = new ArrayList<>();

    /**
     * Constructor.
     * @param testName The name of the test.
     */
    public TestResult(String testName) {
        this.testName = testName;
    }

    /**
     * Increment "numberOfTests" as well as the number for the error category.
     * @param category the {@link Category}
     */
    public void addTestResult(Category category) {
        addTestResult(category, null);
    }

    /**
     * Every call counts one test in the given category. The message is kept only when not null, so
     * a counter can exceed the size of its message list.
     */
    public void addTestResult(Category category, String message) {

        numberOfTests++;
        switch (category) {
          case ERROR:
              numberOfErrors++;
              if (message != null) {
                  errorMessages.add(message);
              }
              break;
          case WARNING:
              numberOfWarnings++;
              if (message != null) {
                  warningMessages.add(message);
              }
              break;
          case INFO:
              numberOfInfos++;
              if (message != null) {
                  infoMessages.add(message);
              }
              break;
          case OK:
              numberOfOks++;
              if (message != null) {
                  okMessages.add(message);
              }
              break;
        }
    }

    /**
     * Print the result summary, using the {@link DbOperationOutputHandler}.
     * @param outputHandler {@link DbOperationOutputHandler}
     */
    void printSummary(DbOperationOutputHandler outputHandler) {

        // Zero counts are left out and the OK count is never shown on its own. Example: 5 tests
        // with 2 warnings print "Load: Tests: 5, Warnings: 2 -> Result: WARNING".
        StringBuilder builder = new StringBuilder();
        builder.append(testName).append(": ");
        builder.append("Tests: ").append(numberOfTests);
        if (numberOfInfos != 0) {
            builder.append(", Infos: ").append(numberOfInfos);
        }
        if (numberOfWarnings != 0) {
            builder.append(", Warnings: ").append(numberOfWarnings);
        }
        if (numberOfErrors != 0) {
            builder.append(", Errors: ").append(numberOfErrors);
        }

        builder.append(" -> Result: ");
        // Errors take precedence over warnings, and infos never affect the result. For example, 3
        // infos with no errors or warnings still give OK.
        if ((numberOfErrors == 0) && (numberOfWarnings == 0)) {
            builder.append("OK");
        } else if (numberOfErrors > 0) {
            builder.append("FAILED");
        } else {
            builder.append("WARNING");
        }

        outputHandler.printInfo(builder.toString());
    }

    /**
     * Print result details using {@link DbOperationOutputHandler#printInfo(String)} - as well as the summary information.
     * @param outputHandler {@link DbOperationOutputHandler}
     */
    void printResult(DbOperationOutputHandler outputHandler) {
        // Details follow the summary in a fixed order: OK, INFO, WARNING, ERROR. Each group keeps
        // insertion order.
        printSummary(outputHandler);

        for (String message : okMessages) {
            outputHandler.printInfo(" OK: " + message);
        }
        for (String message : infoMessages) {
            outputHandler.printInfo(" INFO: " + message);
        }
        for (String message : warningMessages) {
            outputHandler.printInfo(" WARNING: " + message);
        }
        for (String message : errorMessages) {
            outputHandler.printInfo(" ERROR: " + message);
        }
    }

    public int getNumberOfTests() {
        return numberOfTests;
    }

    /**
     * Return the number of added tests of the given category.
     * @param category the {@link Category}
     * @return number of tests added with this category
     */
    public int getNumberOf(Category category) {

        // Every enum constant returns here, so the trailing return 0 is not reached for a non-null
        // category.
        switch (category) {
          case ERROR:
              return numberOfErrors;
          case WARNING:
              return numberOfWarnings;
          case INFO:
              return numberOfInfos;
          case OK:
              return numberOfOks;
        }
        return 0;
    }
}
