package com.renvaza.tool.dbcheck;

import com.renvaza.common.utils.zip.ZippUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.hsqldb.jdbc.jdbcDataSource;

/**
 * Test helper: makes project files through the stand-in (stubs/make-project), changes their rows
 * over JDBC, and runs the programs' mains in a separate JVM as a user would.
 */
public final class Projects {

    public static final String CLASS_PATH = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));

    /** A finished run: exit code and everything it printed. */
    public static final class Run {
        public final int exit;
        public final String out;

        Run(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }
    }

    private Projects() {
    }

    /** Makes a project file with the stand-in, e.g. make(dir.resolve("p.ihp")) or with a schema version. */
    public static Path make(Path out, String... schemaVersion) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File("stubs/make-project").getAbsolutePath());
        command.add(out.toString());
        for (String version : schemaVersion) {
            command.add(version);
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().put("STUB_CLASSPATH", CLASS_PATH);
        Run run = run(builder);
        if (run.exit != 0) {
            throw new IllegalStateException(run.out);
        }
        return out;
    }

    /** Runs a program's main class in a new JVM in the given working folder (null: this one). */
    public static Run run(File workDir, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(CLASS_PATH);
        command.add(mainClass);
        for (String arg : args) {
            command.add(arg);
        }
        return run(new ProcessBuilder(command).directory(workDir));
    }

    private static Run run(ProcessBuilder builder) throws Exception {
        Process process = builder.redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return new Run(process.waitFor(), new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * Runs the statements on the project's database and saves the project file again, as
     * DbConverter saves it; returns the rows of the queries, one string a row, columns joined by
     * " | ".
     */
    public static List<String> sql(Path project, String... statements) throws Exception {
        String dbUrl = unzip(project);
        List<String> rows = new ArrayList<>();
        jdbcDataSource dataSource = new jdbcDataSource();
        dataSource.setDatabase("jdbc:hsqldb:" + dbUrl);
        try (Connection connection = dataSource.getConnection("sa", "");
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                if (statement.execute(sql)) {
                    ResultSet rs = statement.getResultSet();
                    while (rs.next()) {
                        StringBuilder row = new StringBuilder(String.valueOf(rs.getObject(1)));
                        for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                            row.append(" | ").append(rs.getObject(i));
                        }
                        rows.add(row.toString());
                    }
                }
            }
            statement.execute("SHUTDOWN");
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(project.toFile()))) {
            for (File file : new File(DbLoader.getWorkDirFromDbUrl(dbUrl)).listFiles()) {
                if (file.isDirectory()) {
                    ZippUtils.addFolderToZip("", file.getAbsolutePath(), zip);
                } else {
                    ZippUtils.addSingleFileToZip("", file.getAbsolutePath(), zip);
                }
            }
        }
        return rows;
    }

    /** Adds a device in the trash map, a map entry in the undo map and an unused status configuration. */
    public static Path breakProject(Path project) throws Exception {
        sql(project,
                "INSERT INTO device VALUES (2, 2, 1)",
                "INSERT INTO ipmacaddr VALUES (2, 2, '192.0.2.11', '00:80:63:00:00:02', true)",
                "INSERT INTO modelcontainer VALUES (9, NULL, 2, NULL, 2, NULL, '', false, 0, '2024-03-01 12:00:00', 100)",
                "INSERT INTO modelcontainer VALUES (10, 9, 3, NULL, NULL, NULL, '1', true, 60, '2024-03-01 12:00:00', 100)",
                "INSERT INTO modelstatus VALUES (7, 9, 2, true)",
                "INSERT INTO guicontainer VALUES (7, 3, NULL, 7, 'Switch 2', false, true, NULL, NULL, NULL)",
                "INSERT INTO guicontainer VALUES (8, 4, NULL, 6, 'Switch 1 view', false, true, NULL, NULL, NULL)",
                "INSERT INTO statusconfiguration VALUES (3, false)");
        return project;
    }

    /** Unzips the project file to a new temp folder; returns the database's URL ("file:..."). */
    public static String unzip(Path project) throws IOException {
        return DbLoader.getDbUrl(null, null, project.toString());
    }

    /** Checks, or checks and repairs, the database in this JVM; returns check()'s result and the report. */
    public static Run check(String dbUrl, UserOptions options, boolean repair) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DbOperationOutputHandler handler = new CliOutputHandler(new PrintStream(out, true));
        DbSqlConsistencyChecker checker = repair
                ? new DbSqlConsistencyRepairer(null, "jdbc:hsqldb:" + dbUrl, handler, options)
                : new DbSqlConsistencyChecker(null, "jdbc:hsqldb:" + dbUrl, handler, options);
        int result = checker.check();
        return new Run(result, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
