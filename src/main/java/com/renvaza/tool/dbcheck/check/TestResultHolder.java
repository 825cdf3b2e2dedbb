package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DbModelContainer;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Class holding the different test result objects created from the checking classes.
 * Furthermore, this class holds object, that have been detected as "unused" and
 * have to be removed, as well as objects that have to be repaired.
 */
public class TestResultHolder {

    /**
     * Keyed by test name. There is one TestResult per name, created on first use by
     * getOrCreateTestResult.
     */
    private final HashMap<String, TestResult> testResultMap = new HashMap<>();

    /**
     * Filled only through addObjectToRemove, which drops null entries.
     */
    private final List<DbPersistable> objectsToRemoveList = new ArrayList<>();

    private final List<DbPersistable> objectsToRepairList = new ArrayList<>();

    /**
     * List with {@link DbModelContainer} object with wrong usage of Ringbuffer.
     */
    private final List<DbModelContainer> modelContainersToFixHistoryBuffer = new ArrayList<>();

    /**
     * Add a test result, that is positive.
     * @param testName The name of the test
     */
    protected void testResultOk(String testName) {

        // Without a message, this only increments the counters and adds nothing to the detail
        // output.
        TestResult testResult = getOrCreateTestResult(testName);
        testResult.addTestResult(TestResult.Category.OK);
    }

    /**
     * Add a test result with the given category.
     * @param category {@link TestResult.Category} of the result
     * @param testName The name of the test
     * @param message Description text of the finding. Will be printed in output.
     * @param object instance of the object, that caused the finding.  This could be a DbObject with toString method overridden,
     *               but usually it is the corresponding db id.
     */
    protected void testResult(TestResult.Category category, String testName, String message, Object object) {

        TestResult testResult = getOrCreateTestResult(testName);

        // Add additional information
        if (object != null) {
            // For example, message "Unused" with object 42 becomes "Unused, Object: 42". A null
            // object leaves the message unchanged.
            message = message + ", Object: " + object.toString();
        }

        // Add to "finding" list.
        testResult.addTestResult(category, message);
    }

    /**
     * return the number of occurred "errors" over all tests.
     * @return number of "errors".
     */
    public int getNumberOfErrors() {

        // Sums over every test name, so the map's iteration order does not matter.
        int ret = 0;
        for (TestResult testResult : testResultMap.values()) {
            ret += testResult.getNumberOf(TestResult.Category.ERROR);
        }
        return ret;
    }

    /**
     * return the number of occurred "warnings" over all tests.
     * @return number of "warnings".
     */
    public int getNumberOfWarnings() {

        int ret = 0;
        for (TestResult testResult : testResultMap.values()) {
            ret += testResult.getNumberOf(TestResult.Category.WARNING);
        }
        return ret;
    }

    /**
     * return the number of occurred "infos" over all tests.
     * @return number of "infos".
     */
    public int getNumberOfInfos() {

        int ret = 0;
        for (TestResult testResult : testResultMap.values()) {
            ret += testResult.getNumberOf(TestResult.Category.INFO);
        }
        return ret;
    }

    /**
     * Print only the first line of the test result for each test.
     * @param outputHandler {@link DbOperationOutputHandler}
     */
    public void printTestSummary(DbOperationOutputHandler outputHandler) {

        // HashMap order is unspecified. The keys are copied and sorted by name so the output order
        // is the same on every run.
        List<String> keyList = new ArrayList<>(testResultMap.keySet());
        Collections.sort(keyList);
        for (String key : keyList) {
            TestResult testResult = testResultMap.get(key);
            testResult.printSummary(outputHandler);
        }
    }

    /**
     * Print the result of all tests
     * @param outputHandler {@link DbOperationOutputHandler}
     */
    public void printTestResult(DbOperationOutputHandler outputHandler) {

        List<String> keyList = new ArrayList<>(testResultMap.keySet());
        Collections.sort(keyList);
        for (String key : keyList) {
            TestResult testResult = testResultMap.get(key);
            testResult.printResult(outputHandler);
        }
    }

    /**
     * Add an object, that needs to be removed.
     * @param objectToRemove
     */
    public void addObjectToRemove(DbPersistable objectToRemove) {
        // A null is reported on stderr and skipped instead of throwing, so the calling check
        // continues.
        if (objectToRemove != null) {
            objectsToRemoveList.add(objectToRemove);
        } else {
            System.err.println("addObjectToRemove(): objectToRemove is null!!!!!");
        }
    }

    public void addModelContainerFixHistoryBuffer(DbModelContainer modelContainer) {
        if (modelContainer != null) {
            // Goes through the getter, which returns this holder's own list instance.
            getModelContainersToFixHistoryBuffer().add(modelContainer);
        } else {
            System.err.println("addModelContainerFixHistoryBuffer(): modelContainer is null!!!!!");
        }
    }

    /**
     * Return an existing TestResult instance, or create a new one, if the passed name does not exist yet..
     * @param testName
     */
    private TestResult getOrCreateTestResult(String testName) {

        // Get the entry from the hash map
        TestResult testResult = testResultMap.get(testName);
        // Only the first call for a name creates the entry; later calls with the same name
        // accumulate into it.
        if (testResult == null) {

            // Create new entry
            testResult = new TestResult(testName);

            // Add to map
            testResultMap.put(testName, testResult);
        }
        return testResult;
    }

    public List<DbPersistable> getObjectsToRemoveList() {
        // Returns the live list, not a copy, so changes by the caller affect this holder.
        return objectsToRemoveList;
    }

    /**
     * Add an object, that needs to be repaired.
     * @param objectToRepair
     */
    public void addObjectToRepair(DbPersistable objectToRepair) {
        if (objectToRepair != null) {
            objectsToRepairList.add(objectToRepair);
        } else {
            System.err.println("addObjectToRepair(): objectToRepair is null!!!!!");
        }
    }

    public List<DbPersistable> getObjectsToRepairList() {
        return objectsToRepairList;
    }

    public List<DbModelContainer> getModelContainersToFixHistoryBuffer() {
        return modelContainersToFixHistoryBuffer;
    }
}
