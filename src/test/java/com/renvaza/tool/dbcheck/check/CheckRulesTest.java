/*
 * Tests for the database check rules. Each test builds a fresh sample project, changes its rows
 * with Projects.sql, unzips it to a database URL and runs Projects.check on it, then asserts on
 * the exit code and the lines of the run's output. Several tests run the check more than once on
 * the same URL, so each run sees whatever the earlier runs left, and the order of the runs within
 * a test matters.
 */
package com.renvaza.tool.dbcheck.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvaza.tool.dbcheck.Projects;
import com.renvaza.tool.dbcheck.Projects.Run;
import com.renvaza.tool.dbcheck.UserOptions;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rules of the checks that the check and repair jobs rest on. */
public class CheckRulesTest {

    /**
     * The no-argument constructor, used wherever a test asks for no removal.
     */
    private static final UserOptions NO_OPTIONS = new UserOptions();
    /**
     * Only the fourth and fifth of the eight arguments are true; the tests using it expect trash
     * and undo contents to be reported and removed.
     */
    private static final UserOptions REMOVE_TRASH_AND_UNDO = new UserOptions(false, false, null, true, true, false, false, false);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder gives each test its own root, so every test starts from an unchanged p.ihp.
     */
    private Path sample() throws Exception {
        return Projects.make(folder.getRoot().toPath().resolve("p.ihp"));
    }

    @Test
    public void trashAndUndoContentNeedsFixingOnlyWhenItsRemovalIsAsked() throws Exception {
        Path project = sample();
        Projects.sql(project,
                "INSERT INTO guicontainer VALUES (7, 3, NULL, 6, 'Switch 1 in trash', false, true, NULL, NULL, NULL)",
                "INSERT INTO guicontainer VALUES (8, 4, NULL, 6, 'Switch 1 in undo', false, true, NULL, NULL, NULL)");

        // Without any removal asked, a trash element is only INFO and the run still exits 0.
        Run run = Projects.check(Projects.unzip(project), NO_OPTIONS, false);
        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains(" INFO: Elements in Trashmap: 1"));

        String dbUrl = Projects.unzip(project);
        // With removal asked and the last argument true, each count turns into a WARNING and the
        // run exits -2.
        run = Projects.check(dbUrl, REMOVE_TRASH_AND_UNDO, true);
        assertEquals(run.out, -2, run.exit);
        assertTrue(run.out, run.out.contains(" WARNING: Elements in Trashmap: 1"));
        assertTrue(run.out, run.out.contains(" WARNING: Elements in Undomap: 1"));

        // Same URL as before; the test expects both counts to read 0 here, so the elements are
        // gone by the time this run counts them.
        run = Projects.check(dbUrl, REMOVE_TRASH_AND_UNDO, false);
        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains(" INFO: Elements in Trashmap: 0"));
        assertTrue(run.out, run.out.contains(" INFO: Elements in Undomap: 0"));
    }

    @Test
    public void unusedObjectsAreCountedByIdWhateverDanglingIdsAreUsed() throws Exception {
        Path project = sample();
        // Trigger 3 is referenced by nothing, while schedule 2 points at a trigger that does not
        // exist.
        Projects.sql(project, "INSERT INTO trigger VALUES (3)",
                "INSERT INTO taskschedule VALUES (2, 99, 1, 'Save configuration')");
        String dbUrl = Projects.unzip(project);

        Run run = Projects.check(dbUrl, NO_OPTIONS, true);

        // The unused list gives the count after the colon, then one "  Object ID:" line per id,
        // each ending in a newline.
        assertTrue(run.out, run.out.contains(" WARNING: Unused Trigger: 1:\n  Object ID: 3\n"));
        assertTrue(run.out, run.out.contains(" ERROR: Trigger not found, Object: TaskSchedule: 2"));
        run = Projects.check(dbUrl, NO_OPTIONS, false);
        assertTrue(run.out, run.out.contains(" OK: No unused Trigger"));
    }

    @Test
    public void rowsWithNullsAreReportedWithoutAbortingTheCheck() throws Exception {
        Path project = sample();
        // A null timestamp, a task definition with a null value and a schedule using that
        // definition; both errors must show up in one run, so the check has to go on past the null
        // rows.
        Projects.sql(project, "UPDATE modelcontainer SET timestamp = NULL WHERE modelcontainerid = 6",
                "INSERT INTO taskdefinition VALUES (2, 1, 1, 1, NULL, 0)",
                "INSERT INTO taskschedule VALUES (2, 2, 1, 'Backup')");

        Run run = Projects.check(Projects.unzip(project), NO_OPTIONS, false);

        assertTrue(run.out, run.out.contains(" ERROR: Task definition name null or empty"));
        assertTrue(run.out, run.out.contains(" ERROR: TaskName not found, Object: TaskSchedule: 2"));
    }

    @Test
    public void specialMapContainersNeedNoParent() throws Exception {
        Path project = sample();
        // Container 1 loses its parent, yet the run must still exit 0.
        Projects.sql(project, "UPDATE modelcontainer SET parentmodelcontainerid = NULL WHERE modelcontainerid = 1");

        Run run = Projects.check(Projects.unzip(project), NO_OPTIONS, false);

        assertEquals(run.out, 0, run.exit);
    }

    @Test
    public void historyValuesAreRemovedAsAsked() throws Exception {
        Path project = sample();
        // 120 rows with ids 100 to 219, all with 8 in the second column.
        String[] inserts = new String[120];
        for (int i = 0; i < inserts.length; i++) {
            inserts[i] = "INSERT INTO historyvalue VALUES (" + (100 + i) + ", 8)";
        }
        Projects.sql(project, inserts);

        String dbUrl = Projects.unzip(project);
        Run run = Projects.check(dbUrl, NO_OPTIONS, false);
        assertEquals(run.out, 0, run.exit);
        // 120 inserted rows plus one already in the sample give 121; with no removal asked this
        // stays INFO and exit 0.
        assertTrue(run.out, run.out.contains(" INFO: Too many HistoryValues: 121"));
        run = Projects.check(dbUrl, new UserOptions(false, false, null, false, false, true, false, false), true);
        assertEquals(run.out, -2, run.exit);
        run = Projects.check(dbUrl, new UserOptions(false, false, null, false, false, false, true, false), true);
        assertTrue(run.out, run.out.contains(" WARNING: There are HistoryValues: 100"));
        run = Projects.check(dbUrl, NO_OPTIONS, false);
        // After the earlier runs on this URL, the output must not mention HistoryValues at all.
        assertFalse(run.out, run.out.contains("HistoryValues:"));
    }
}
