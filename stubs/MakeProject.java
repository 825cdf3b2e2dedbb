/*
 * Stand-in for the network-management host program, which is not part of this project: it makes
 * sample project files (.ihp, .afv, .cxn) as the host program writes them, a zip holding
 * META-INF/MANIFEST.MF and an HSQLDB 1.8 file database. The schema and most rows come from
 * sample-project.sql beside this file; vendor, schema version, encrypted passwords and the
 * vendor specific user preferences are added here.
 *
 * Start: stubs/make-project OUT.ihp|OUT.afv|OUT.cxn [SCHEMA_VERSION]
 */

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.tool.dbcheck.OemInfo;
import com.renvaza.tool.dbcheck.convert.AlarmsConverter;
import com.renvaza.tool.dbcheck.convert.DbFilesConverter;
import com.renvaza.tool.dbcheck.convert.ScanRangeConverter;
import com.renvaza.tool.dbcheck.convert.UserPrefsPasswordConverter;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MakeProject {

    static final String EDIT_MODE_PASSWORD = "edit-secret";
    static final String WEB_ACCESS_PASSWORD = "web-secret";
    static final String SNMP_GUESS_PASSWORD = "private";

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("Usage: make-project OUT.ihp|OUT.afv|OUT.cxn [SCHEMA_VERSION]");
            System.exit(2);
        }
        Path out = Paths.get(args[0]).toAbsolutePath();
        String name = out.getFileName().toString();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        String vendor = OemInfo.getVendorBasedOnExtension(extension);
        String dbName = OemInfo.getDbNameList()[OemInfo.getProjectFileExtensionList().indexOf(extension)];
        // the newest schema version that OemInfo knows for the vendor
        int schemaVersion = args.length > 1 ? Integer.parseInt(args[1])
                : extension.equals("ihp") ? 86000 : extension.equals("afv") ? 81000 : 60001;
        boolean cxn = extension.equals("cxn");

        Path work = Files.createTempDirectory("stub-project");
        Class.forName("org.hsqldb.jdbcDriver");
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:" + work.resolve(dbName), "sa", "")) {
            try (Statement statement = connection.createStatement()) {
                Path sql = Paths.get(System.getProperty("stubs.dir", "stubs"), "sample-project.sql");
                for (String line : Files.readAllLines(sql, StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty() && !line.startsWith("--")) {
                        statement.execute(line);
                    }
                }
            }
            insert(connection, "INSERT INTO schemaversion VALUES (?, ?, ?)", 1L, schemaVersion, vendor);
            insert(connection, "INSERT INTO dblog VALUES (?, '2024-03-01 12:00:00', true, ?, 7, '2024-03-01 12:00:00')",
                    (long) schemaVersion, schemaVersion);

            PasswordEncryption encryption = new PasswordEncryption(OemInfo.getPasswordEncryptionKey(vendor));
            String prefs = "INSERT INTO userprefsproperty VALUES (?, 1, ?, ?, ?)";
            String passwordType = UserPrefsPasswordConverter.PASSWD_TYPE;
            insert(connection, prefs, 1L, passwordType, encryption.encrypt(EDIT_MODE_PASSWORD), "UserPrefs.editModePassword");
            insert(connection, prefs, 2L, passwordType, encryption.encrypt(WEB_ACCESS_PASSWORD), "UserPrefs.webaccessPassword");
            insert(connection, prefs, 3L, "java.lang.Integer", "3", "UserPrefs.pingScanRangeTable.count");
            if (cxn) {
                insert(connection, prefs, 4L, "java.lang.String", ScanRangeConverter.DEF_SCAN_RANGE_NAME_OLD,
                        ScanRangeConverter.SCAN_RANGE_TABLE_NAME_PREFIX + "0");
                insert(connection, prefs, 5L, "java.lang.String", "Office", ScanRangeConverter.SCAN_RANGE_TABLE_NAME_PREFIX + "1");
                insert(connection, prefs, 6L, "java.lang.Boolean", AlarmsConverter.ALARM_ACTIVE_VALUE_TRUE, AlarmsConverter.ALARM_ACTIVE + "0");
                insert(connection, prefs, 7L, "java.lang.Boolean", AlarmsConverter.ALARM_ACTIVE_VALUE_TRUE, AlarmsConverter.ALARM_ACTIVE + "1");
                insert(connection, prefs, 8L, "java.lang.Boolean", "false", AlarmsConverter.ALARM_ACTIVE + "2");
            }
            insert(connection, "INSERT INTO snmpconfigguess VALUES (?, ?, ?)", 1L, 2L, encryption.encrypt(SNMP_GUESS_PASSWORD));
            try (Statement statement = connection.createStatement()) {
                statement.execute("SHUTDOWN");
            }
        }

        String manifest = "Manifest-Version: 1.0\r\n"
                + "Created-By: " + (cxn ? DbFilesConverter.OLD_VENDOR : vendor) + "\r\n"
                + "Discovery-Path: " + (cxn ? DbFilesConverter.OLD_HIDISC : DbFilesConverter.NEW_HIDISC) + "/lib\r\n"
                + "Psm-Files: kernel." + (cxn ? DbFilesConverter.OLD_EXTENSION : DbFilesConverter.NEW_EXTENSION)
                + " switch." + (cxn ? DbFilesConverter.OLD_EXTENSION : DbFilesConverter.NEW_EXTENSION) + "\r\n";
        try (OutputStream file = Files.newOutputStream(out); ZipOutputStream zip = new ZipOutputStream(file)) {
            zip.putNextEntry(new ZipEntry(DbFilesConverter.META_INF + "/" + DbFilesConverter.MANIFEST));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            File[] dbFiles = work.toFile().listFiles();
            Arrays.sort(dbFiles);
            for (File dbFile : dbFiles) {
                zip.putNextEntry(new ZipEntry(dbFile.getName()));
                Files.copy(dbFile.toPath(), zip);
                zip.closeEntry();
                dbFile.delete();
            }
        }
        Files.delete(work);
        System.out.println("Project file made: " + out + " (vendor " + vendor + ", schema version " + schemaVersion
                + ", database " + dbName + ")");
        System.out.println("Passwords: edit mode '" + EDIT_MODE_PASSWORD + "', web access '" + WEB_ACCESS_PASSWORD
                + "', snmp guess '" + SNMP_GUESS_PASSWORD + "'");
    }

    static void insert(Connection connection, String sql, Object... values) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }
}
