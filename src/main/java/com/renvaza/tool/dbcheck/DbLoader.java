package com.renvaza.tool.dbcheck;

import com.renvaza.tool.dbcheck.load.DbModelLoader;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hsqldb.jdbc.jdbcDataSource;

/**
 * Holds the database connection and its parameters and loads all objects of
 * the database into the in-memory model. Main method is {@link #load() }.
 */
public class DbLoader {

    /**
     * Used in messages and stored as the model's file name; main passes null for -database.
     */
    protected final String origFileName;
    protected final String database;
    protected Connection connection = null;
    protected DatabaseModel model = null;

    private static final Logger LOGGER = Logger.getLogger(DbLoader.class.getName());

    /**
     * Simple constructor.
     *
     * @param origFileName the name of the original file, which is used in
     * messages
     * @param database the database connection-string, see
     * db.getConnectionString
     */
    public DbLoader(String origFileName, String database) {
        this.origFileName = origFileName;
        this.database = database;
    }

    /**
     * Load whole model of given database into this.model.
     *
     * @return 0 on success, -4 when opening the database failed
     */
    protected int load() {
        try {
            /* Connect to database */
            openDb(database);
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            return -4;
        }

        /* Load data */
        loadData();

        return 0;
    }

    protected void openDb(String database) throws SQLException {
        /* Connect to database */
        jdbcDataSource dataSource = new jdbcDataSource();
        dataSource.setDatabase(database);
        connection = dataSource.getConnection("sa", "");
    }

    protected void loadData() {
        model = new DatabaseModel();
        model.setFilename(origFileName);
        model.setDatabase(database);

        DbModelLoader modelLoader = new DbModelLoader(model, connection);
        modelLoader.loadAll();

        /* Set model to this static global variable for persistence layer */
        DbPersistable.setDatabaseModel(model);
    }

    /**
     * Clears connection and model, so load() must run again before the model is used. Needs an
     * open connection, otherwise createStatement fails on null.
     */
    protected void closeDb(boolean shutdown) throws SQLException {
        Statement st = connection.createStatement();
        if (shutdown) {
            /* Save in-memory database to disk */
            st.execute("SHUTDOWN");
            st.close();
        }
        connection.close();
        connection = null;
        model = null;
    }

    /**
     *
     * @param databaseFileName - option -databasefile, ends with one of
     * OemInfo.getDbNameListAsString()
     * @param databaseName - name of connection string, one of
     * OemInfo.getDbNameListAsString()
     * @param ihcProjectFileName - option -projectfile
     * @return the connection string or null, when no database was given or
     * found
     */
    protected static String getDbUrl(String databaseFileName, String databaseName, String ihcProjectFileName) throws IOException {
        // Sources are tried in this order: database file, database name, project file, then a
        // search next to the working directory. Returns null when none applies.
        String dbUrl = null;

        if (databaseFileName != null) {
            dbUrl = "file:" + databaseFileName;
        } else if (databaseName != null) {
            dbUrl = "hsql://127.0.0.1/" + databaseName;
        } else if (ihcProjectFileName != null) {
            String baseName = "";
            Path path = Files.createTempDirectory("project");
            try (JarFile projectFile = new JarFile(ihcProjectFileName)) {
                Enumeration<JarEntry> e = projectFile.entries();
                while (e.hasMoreElements()) {
                    JarEntry entry = e.nextElement();

                    if (entry.isDirectory()) {
                        continue;
                    }

                    if (!entry.getName().contains("META-INF")) {
                        // The base name is that of the last non-META-INF file entry, cut at its first
                        // dot; "db/proj.script" gives "db/proj".
                        baseName = entry.getName();
                        int endOfBaseName = baseName.indexOf('.');
                        if (endOfBaseName != -1) {
                            baseName = baseName.substring(0, endOfBaseName);
                        }
                    }

                    File outFile = new File(path.toFile() + File.separator + entry.getName());
                    // Rejects entries whose resolved path leaves the temp directory, e.g. "../x". The
                    // jar is closed before throwing.
                    if (!outFile.toPath().normalize().startsWith(path.normalize())) {
                        projectFile.close();
                        throw new IOException("Entry is outside of the target directory: " + entry.getName());
                    }

                    File outPath = new File(outFile.getParent());
                    if (!outPath.exists()) {
                        outPath.mkdirs();
                    }

                    // Get the InputStream for current entry; both streams, like the jar, are
                    // closed on an error too.
                    try (InputStream is = projectFile.getInputStream(entry);
                         FileOutputStream os = new FileOutputStream(outFile.toString())) {
                        // Copies the entry in 10 KiB chunks.
                        byte[] array = new byte[10 * 1024];
                        int length;
                        while ((length = is.read(array)) != -1) {
                            os.write(array, 0, length);
                        }
                    }
                }
            }

            // HSQLDB file URLs name the database without extension, e.g.
            // "file:/tmp/project123/proj" for proj.script.
            dbUrl = "file:" + path.toFile() + File.separator + baseName;
        } else {
            /* Try to find some existing database */
            String pwd = System.getProperty("user.dir");
            // The first name in list order that has a .script or .log file wins; the path is
            // relative to the parent of the working directory.
            for (String oemDbName : OemInfo.getDbNameList()) {
                String fileName = pwd + "/../oem-renvaza-ihivision/db/" + oemDbName;
                if (new File(fileName + ".script").exists() || new File(fileName + ".log").exists()) {
                    dbUrl = "file:" + fileName;
                    break;
                }
            }
        }

        return dbUrl;
    }

    protected static String getWorkDirFromDbUrl(String dbUrl) {
        // "file:/tmp/x/proj" gives "/tmp/x". Needs the "file:" prefix and at least one
        // File.separator, otherwise substring throws.
        return dbUrl.substring("file:".length(), dbUrl.lastIndexOf(File.separator));
    }

    /**
     * Helper class for parameters, which doesn't change after
     * parseParameters(String[] args)
     */
    protected static class Parameters {

        String databaseFileName = null;
        String databaseName = null;
        String projectFileName = null;
        PrintStream printStream = System.out;
        String resultFileName = null;

        UserOptions userOptions = new UserOptions();
    }
}
