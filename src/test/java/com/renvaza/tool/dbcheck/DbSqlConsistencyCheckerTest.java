/*
 * Runs DbSqlConsistencyChecker and DbSqlConsistencyRepairer in child JVMs on generated projects
 * and checks printed model info, report files, exit codes and repairs. The database is reached as
 * a project file, as an unzipped database file path, through an HSQLDB server on the loopback
 * address, and from the default location found from the working folder. Rows added with
 * Projects.sql create the warnings and errors that the exit codes must report.
 */
package com.renvaza.tool.dbcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvaza.tool.dbcheck.Projects.Run;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.hsqldb.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line checker and repairer, run as a user runs them. */
public class DbSqlConsistencyCheckerTest {

    private static final String CHECKER = DbSqlConsistencyChecker.class.getName();
    private static final String REPAIRER = DbSqlConsistencyRepairer.class.getName();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a project in the temporary folder, passing the optional schema version on.
     */
    private Path sample(String name, String... schemaVersion) throws Exception {
        return Projects.make(folder.getRoot().toPath().resolve(name), schemaVersion);
    }

    /** The database file path, without extension, of the unzipped project. */
    private static String databaseFile(Path project) throws Exception {
        // Projects.unzip returns a "file:" URL; without the prefix it is the plain path that
        // -databasefile takes.
        return Projects.unzip(project).substring("file:".length());
    }

    @Test
    public void checkOfProjectFilePrintsModelInfoAndResult() throws Exception {
        Run run = Projects.run(null, CHECKER, "-projectfile", sample("p.ihp").toString());

        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains("Vendor: Renvaza\nSchema Version: 86000\nProgram Version: 08.6.00"));
        assertTrue(run.out, run.out.contains("Number of ModelContainer: 8"));
        assertTrue(run.out, run.out.endsWith("Database is OK\n"));
    }

    @Test
    public void databaseFileServerAndDefaultLocationAreChecked() throws Exception {
        Path project = sample("p.cxn");
        String databaseFile = databaseFile(project);
        // The unzipped database is checked on its own, without its project file.
        assertEquals(0, Projects.run(null, CHECKER, "-databasefile", databaseFile).exit);

        // An in-process HSQLDB server serves the same files under the name connexiumnetmgr so
        // -database can reach them over hsql; setNoSystemExit keeps its shutdown from ending the
        // test JVM.
        Server server = new Server();
        server.setAddress("127.0.0.1");
        server.setDatabaseName(0, "connexiumnetmgr");
        server.setDatabasePath(0, "file:" + databaseFile);
        server.setNoSystemExit(true);
        server.setSilent(true);
        server.start();
        try {
            Run run = Projects.run(null, CHECKER, "-database", "connexiumnetmgr");
            assertEquals(run.out, 0, run.exit);
            assertTrue(run.out, run.out.contains("Database: jdbc:hsqldb:hsql://127.0.0.1/connexiumnetmgr"));
        } finally {
            server.shutdown();
        }

        // The child JVM runs in "work" with no arguments; the database files are copied to
        // oem-renvaza-ihivision/db beside that folder, where the checker looks by default.
        File work = folder.newFolder("work");
        File db = folder.newFolder("oem-renvaza-ihivision", "db");
        for (File file : new File(databaseFile).getParentFile().listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), db.toPath().resolve(file.getName()));
            }
        }
        Run run = Projects.run(work, CHECKER);
        assertEquals(run.out, 0, run.exit);
        // The vendor line shows the database was found and read from the default location.
        assertTrue(run.out, run.out.contains("Vendor: Schneider Electric"));
    }

    @Test
    public void reportPasswordsModelAndTestCaseOptions() throws Exception {
        File report = new File(folder.getRoot(), "report.txt");
        // -pw prints passwords, -printmodel the model rows and -testcase a label, and -report
        // sends the output to report.txt, so the console must not show the OK line.
        Run run = Projects.run(null, CHECKER, "-projectfile", sample("old.ihp", "51001").toString(), "-pw",
                "-printmodel", "-testcase", "TC-7", "-report", report.getPath());

        assertEquals(0, run.exit);
        assertFalse(run.out, run.out.contains("Database is OK"));
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Testcase: TC-7"));
        assertTrue(text, text.contains("Editmode Password: 'edit-secret'\nWebaccess Password: 'web-secret'"));
        assertTrue(text, text.contains("Project: 1, "));

        // A project at the current schema version has no such passwords left, and the checker says
        // so instead of printing any.
        run = Projects.run(null, CHECKER, "-projectfile", sample("p.ihp").toString(), "-pw");
        assertTrue(run.out, run.out.contains("No more Editmode and Webaccess passwords"));
        assertFalse(run.out, run.out.contains("edit-secret"));
    }

    @Test
    public void exitCodesTellWarningsErrorsAndParameterFaults() throws Exception {
        Path project = sample("p.ihp");
        // An unused status configuration is a warning and gives 254; the historyvalue row added on
        // top raises it to 255, so an error outranks a warning.
        Projects.sql(project, "INSERT INTO statusconfiguration VALUES (3, false)");
        assertEquals(254, Projects.run(null, CHECKER, "-projectfile", project.toString()).exit);
        Projects.sql(project, "INSERT INTO historyvalue VALUES (4, 99)");
        assertEquals(255, Projects.run(null, CHECKER, "-projectfile", project.toString()).exit);

        // Parameter faults give 253, with the message as the first output.
        Run run = Projects.run(null, CHECKER, "-verbose");
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.startsWith("Error: unknown parameter: -verbose"));
        run = Projects.run(null, CHECKER, "-projectfile", project.toString(), "-report");
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.startsWith("Error: <REPORT-FILE> is missing!"));
        run = Projects.run(null, CHECKER, "-databasefile", "x", "-projectfile", project.toString());
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.startsWith("Error: parameters -databasefile and -projectfile set."));
        // 252 when the named database cannot be reached; -help exits with 1.
        assertEquals(252, Projects.run(null, CHECKER, "-database", "nosuchdatabase").exit);
        assertEquals(1, Projects.run(null, CHECKER, "-help").exit);
    }

    @Test
    public void repairerFixesWhatTheCheckerFinds() throws Exception {
        // The repairer works on the unzipped files, so the later check sees exactly what the
        // repair wrote.
        String databaseFile = databaseFile(Projects.breakProject(sample("p.ihp")));

        Run run = Projects.run(null, REPAIRER, "-databasefile", databaseFile, "-removeTrash", "-removeUndo");
        // With repairs carried out the repairer exits 254 and prints each command, such as the
        // delete of status configuration 3 that breakProject inserted.
        assertEquals(run.out, 254, run.exit);
        assertTrue(run.out, run.out.contains("delete from statusconfiguration where statusconfigurationid=3"));

        // A second check of the same files shows both maps empty and the unused configuration
        // gone, proving the repair reached the database.
        run = Projects.run(null, CHECKER, "-databasefile", databaseFile, "-removeTrash", "-removeUndo");
        assertTrue(run.out, run.out.contains(" INFO: Elements in Trashmap: 0"));
        assertTrue(run.out, run.out.contains(" INFO: Elements in Undomap: 0"));
        assertTrue(run.out, run.out.contains(" OK: No unused StatusConfiguration"));
    }
}
