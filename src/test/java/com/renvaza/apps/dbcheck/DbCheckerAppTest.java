/*
 * Runs DbCheckerApp with -nogui in a separate JVM through Projects.run and checks its exit code,
 * console text, report file and resulting project files. Each test builds its project in the
 * temporary folder with Projects.make, and some first add inconsistent rows with
 * Projects.breakProject so the check has something to find or repair. A fixed project is checked
 * again by a second run and queried over JDBC.
 */
package com.renvaza.apps.dbcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvaza.tool.dbcheck.Projects;
import com.renvaza.tool.dbcheck.Projects.Run;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The console jobs of DbCheckerApp (-nogui), run as the jar runs them. */
public class DbCheckerAppTest {

    /**
     * The class name is handed to Projects.run as the main class of the child JVM, so the app runs
     * as it does from the command line.
     */
    private static final String APP = DbCheckerApp.class.getName();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checkPrintsTranslatedResultAndWritesReport() throws Exception {
        Path project = Projects.make(folder.getRoot().toPath().resolve("p.ihp"));

        Run run = Projects.run(null, APP, "-nogui", "-ihp", project.toString());

        // Passing run.out as the message shows the app's whole console output whenever the exit
        // code differs.
        assertEquals(run.out, 0, run.exit);
        // The info block is compared with its exact line breaks and indentation, including the
        // schema version of the generated project.
        assertTrue(run.out, run.out.contains("Database info:\n  -Vendor: Renvaza\n  -Database version: 86000"));
        assertTrue(run.out, run.out.contains("Database is OK"));
        // The report is written beside the project under the project's base name plus
        // "_report.txt": p.ihp gives p_report.txt.
        String report = new String(Files.readAllBytes(project.resolveSibling("p_report.txt")), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("Iteration Number 1"));
    }

    @Test
    public void checkOfBrokenProjectExitsWithMinusOne() throws Exception {
        Path project = Projects.breakProject(Projects.make(folder.getRoot().toPath().resolve("p.ihp")));

        Run run = Projects.run(null, APP, "-nogui", "-ihp", project.toString());

        // 255 is how an exit status of -1 reads once only its low eight bits are kept.
        assertEquals(run.out, 255, run.exit);
        assertTrue(run.out, run.out.contains("Database requires fixes"));
    }

    @Test
    public void checkAndFixWritesFixedProjectWithoutTrashAndUndo() throws Exception {
        Path project = Projects.breakProject(Projects.make(folder.getRoot().toPath().resolve("p.ihp")));
        Path fixed = project.resolveSibling("f.ihp");

        // -fixed names the output project; -removeTrash and -removeUndo also clear the trash and
        // undo entries that breakProject added.
        Run run = Projects.run(null, APP, "-nogui", "-ihp", project.toString(), "-fixed", fixed.toString(),
                "-removeTrash", "-removeUndo");

        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains("Project file fixed"));
        assertTrue(run.out, run.out.contains("Project file saved"));
        // A fixed file that still had findings would not exit 0 when checked again.
        assertEquals(Projects.run(null, APP, "-nogui", "-ihp", fixed.toString()).exit, 0);
        // Projects.sql returns one string per row: one device remains after the trashed one is
        // removed, and no guicontainer rows are left under parents 3 and 4, where breakProject had
        // added rows 7 and 8.
        assertEquals(Arrays.asList("1", "0"), Projects.sql(fixed, "SELECT COUNT(*) FROM device",
                "SELECT COUNT(*) FROM guicontainer WHERE parentguicontainerid IN (3, 4)"));
    }

    @Test
    public void wrongParametersAreRejected() throws Exception {
        // -ihp as the last argument has no value and is refused with 255.
        Run run = Projects.run(null, APP, "-nogui", "-ihp");
        assertEquals(255, run.exit);
        assertTrue(run.out, run.out.contains("-ihp parameter requires a value"));

        // An option the app does not know is refused the same way.
        run = Projects.run(null, APP, "-nogui", "-ihp", "p.ihp", "-verbose");
        assertEquals(255, run.exit);
        assertTrue(run.out, run.out.contains("invalid parameter -verbose"));

        Path project = Projects.make(folder.getRoot().toPath().resolve("p.ihp"));
        // Same bytes under a .txt name, so the refusal can only come from the file name.
        Path text = Files.copy(project, project.resolveSibling("p.txt"));
        run = Projects.run(null, APP, "-nogui", "-ihp", text.toString());
        assertTrue(run.out, run.out.contains("p.txt is not a valid project file; ihp file expected"));

        // A -fixed path inside a folder that does not exist must be refused, and the app must not
        // create that folder.
        run = Projects.run(null, APP, "-nogui", "-ihp", project.toString(), "-fixed", folder.getRoot() + "/none/f.ihp");
        assertTrue(run.out, run.out.contains("is not a valid folder path or cannot have write access to it"));
        assertFalse(Files.exists(project.resolveSibling("none")));
    }

    /**
     * The timeout stops a hung child JVM from blocking the build for more than two minutes.
     */
    @Test(timeout = 120000)
    public void reportThatCannotBeCreatedStopsTheRunWithItsReason() throws Exception {
        Path project = Projects.make(folder.getRoot().toPath().resolve("p.ihp"));
        // A directory at the report's path means the report file cannot be opened, so the run must
        // end with exit code 1 and name that path.
        Files.createDirectory(project.resolveSibling("p_report.txt"));

        Run run = Projects.run(null, APP, "-nogui", "-ihp", project.toString());

        assertEquals(run.out, 1, run.exit);
        assertTrue(run.out, run.out.contains("Report stream not initialized: " + project.resolveSibling("p_report.txt")));
    }
}
