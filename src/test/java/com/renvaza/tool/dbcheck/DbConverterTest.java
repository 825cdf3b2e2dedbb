/*
 * Runs the converter and the alarm disabler in child JVMs on .cxn projects made by Projects.make
 * and inspects the outcome. A converted project is read back by DbSqlConsistencyChecker, queried
 * over JDBC and opened as a jar to check its manifest and entries. Parameter faults must exit 253
 * for a refused file combination and 254 for an incomplete or unknown option, and in the cases
 * checked leave no result file behind and an existing one untouched.
 */
package com.renvaza.tool.dbcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.tool.dbcheck.Projects.Run;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Conversion of a .cxn project to .ihp and alarm disabling, run as a user runs them. */
public class DbConverterTest {

    private static final String CONVERTER = "com.renvaza.apps.dbconvert.DbConverterApp";
    private static final String DISABLER = "com.renvaza.apps.dbconvert.DbAlarmsDisablerApp";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path path(String name) {
        return folder.getRoot().toPath().resolve(name);
    }

    @Test
    public void convertsCxnProjectToRenvazaIhp() throws Exception {
        // The extra argument sets the schema version of the generated project.
        Path cxn = Projects.make(path("a.cxn"), "51001");
        Path ihp = path("b.ihp");
        // A zip file system over the project adds a one-byte entry that is checked after
        // conversion to show such entries are carried over unchanged.
        try (FileSystem zip = FileSystems.newFileSystem(cxn, (ClassLoader) null)) {
            Files.write(zip.getPath("connexiumnetmgr.script.bak"), new byte[] {1});
        }

        Run run = Projects.run(null, CONVERTER, "-projectfile", cxn.toString(), "-resultfile", ihp.toString());

        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains("Database converted"));
        assertTrue(run.out, run.out.contains("Project file saved. Project processing completed"));
        // -pw makes the checker print the edit and web-access passwords, so they must have
        // survived conversion readable.
        run = Projects.run(null, DbSqlConsistencyChecker.class.getName(), "-projectfile", ihp.toString(), "-pw");
        assertTrue(run.out, run.out.contains("Vendor: Renvaza\nSchema Version: 51001"));
        assertTrue(run.out, run.out.contains("Editmode Password: 'edit-secret'\nWebaccess Password: 'web-secret'"));
        assertTrue(run.out, run.out.contains("Database is OK"));

        List<String> rows = Projects.sql(ihp, "SELECT password FROM snmpconfigguess",
                "SELECT value FROM userprefsproperty WHERE propertyname LIKE 'UserPrefs.pingScanRangeTable.name.%' ORDER BY propertyname",
                "SELECT updatedschemaversion, dbnumopen FROM dblog WHERE schemaversionnumber = -1");
        // The stored SNMP password is encrypted with the vendor's key; decrypting it with that key
        // must give the plain value back.
        assertEquals("private", new PasswordEncryption(OemInfo.getPasswordEncryptionKey("Renvaza")).decrypt(rows.get(0)));
        // Rows 1 and 2 are the ping scan range names in property-name order; row 3 is the dblog
        // row with schema version number -1, holding 51001 and zero opens.
        assertEquals(Arrays.asList("Hivision", "Office", "51001 | 0"), rows.subList(1, 4));
        // The .ihp is a jar; the \A delimiter matches only at the start of input, so next()
        // returns the whole manifest as one token for an exact comparison.
        try (JarFile jar = new JarFile(ihp.toFile());
             Scanner manifest = new Scanner(jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF")), "UTF-8")) {
            assertEquals("Manifest-Version: 1.0\nCreated-By: Renvaza\nDiscovery-Path: hidiscovery/lib\n"
                    + "Psm-Files: kernel.ihvpsm switch.ihvpsm\n", manifest.useDelimiter("\\A").next());
            assertTrue(jar.getEntry("ihivision.script") != null);
            // The entry keeps the one byte written before conversion.
            assertEquals(1, jar.getEntry("connexiumnetmgr.script.bak").getSize());
        }
    }

    @Test
    public void versionIsTheConverterApplicationsVersion() throws Exception {
        Run run = Projects.run(null, CONVERTER, "-version");

        // -version prints the version and exits with 1, not 0.
        assertEquals(1, run.exit);
        assertTrue(run.out, run.out.endsWith("01.0.0\n"));
    }

    @Test
    public void disablerSwitchesActiveAlarmsOffAndNothingElse() throws Exception {
        Path cxn = Projects.make(path("a.cxn"));
        Path result = path("b.cxn");
        String query = "SELECT propertyname, value FROM userprefsproperty ORDER BY propertyname";
        // All user preference rows are taken before the run so that the whole table can be
        // compared afterwards.
        List<String> before = Projects.sql(cxn, query);

        Run run = Projects.run(null, DISABLER, "-projectfile", cxn.toString(), "-resultfile", result.toString());

        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains("Alarms to deactivate: 2"));
        List<String> after = Projects.sql(result, query);
        // Turning the two expected flags from true to false in the old rows must give exactly the
        // new rows, so nothing else may change.
        assertEquals(before.toString().replace("active.0 | true", "active.0 | false").replace("active.1 | true", "active.1 | false"),
                after.toString());
        assertTrue(after.toString(), after.contains("UserPrefs.alarmTable.active.0 | false"));
    }

    @Test
    public void startHandlersRejectWrongParameters() throws Exception {
        Path cxn = Projects.make(path("a.cxn"));
        // A two-byte file that must still hold the same bytes after the refused run.
        Path existing = Files.write(path("old.ihp"), new byte[] {1, 2});

        Run run = Projects.run(null, CONVERTER, "-projectfile", cxn.toString(), "-resultfile", existing.toString());
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.contains("Error: <RESULT-FILE> already exists"));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(existing));

        // Only .ihp is accepted as the converter's target, and no .afv file may appear.
        run = Projects.run(null, CONVERTER, "-projectfile", cxn.toString(), "-resultfile", path("b.afv").toString());
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.contains("Error: currently only conversion to ihp file is supported"));
        assertFalse(Files.exists(path("b.afv")));

        // Source and target of the converter must differ in type.
        run = Projects.run(null, CONVERTER, "-projectfile", cxn.toString(), "-resultfile", path("b.cxn").toString());
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.contains("Error: <PROJECT-FILE> & <RESULTT-FILE> have same type!"));

        // The disabler, in contrast, wants both files of the same type, so .cxn to .ihp is
        // refused.
        run = Projects.run(null, DISABLER, "-projectfile", cxn.toString(), "-resultfile", path("b.ihp").toString());
        assertEquals(253, run.exit);
        assertTrue(run.out, run.out.contains("should have same type!"));
        assertFalse(Files.exists(path("b.ihp")));

        // An unknown -force option and a -projectfile with no value both give 254.
        assertEquals(254, Projects.run(null, DISABLER, "-projectfile", cxn.toString(), "-force").exit);
        assertEquals(254, Projects.run(null, CONVERTER, "-projectfile").exit);
    }
}
