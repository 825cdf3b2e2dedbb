package com.renvaza.tool.dbcheck.convert;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * Performs File name conversion in raw db dir and Manifest.mf file modifications
 */
public class DbFilesConverter extends AbstractConverter {

    final String workDirPath;

    static final String OLD_FILE_NAME_SUFFIX = "connexiumnetmgr";
    public static final String NEW_FILE_NAME_SUFFIX = "ihivision";
    static final String[] DB_FILES_EXTENSIONS = {"properties", "script", "log"};

    public static final String META_INF = "META-INF";
    public static final String MANIFEST = "MANIFEST.MF";

    public static final String OLD_VENDOR = "Schneider Electric";//from
    public static final String NEW_VENDOR = "Renvaza";//to
    public static final String OLD_HIDISC = "esdiscovery";//from
    public static final String NEW_HIDISC = "hidiscovery";//to
    public static final String OLD_EXTENSION = "cxnpsm";//from
    public static final String NEW_EXTENSION = "ihvpsm";//to

    public DbFilesConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection, String workDirPath) {
        super(resultFileVendor, model, outputHandler, connection);
        this.workDirPath = workDirPath;
    }

    @Override
    public boolean convert() {
        // Short-circuits, so the manifest is left unchanged if any rename fails.
        return convertFileNames() && convertManifestMfFile();
    }

    boolean convertFileNames() {

        // Accepts names whose first dot-separated part is the old suffix and whose second part is
        // in DB_FILES_EXTENSIONS, e.g. "connexiumnetmgr.script".
        FilenameFilter filter = (dir, name) -> {
            String[] nameComponents = name.split("\\.");
            //accept names starting with OLD_FILE_NAME_SUFFIX whose extension belongs to the list
            return nameComponents.length == 2 && OLD_FILE_NAME_SUFFIX.equals(nameComponents[0]) && Arrays.asList(DB_FILES_EXTENSIONS).contains(nameComponents[1]);
        };

        String[] fileNames = new File(workDirPath).list(filter);
        // null when workDirPath is no readable directory
        if (fileNames == null) {
            return false;
        }

        //each entry of fileNames has two components: <OLD_FILE_NAME_SUFFIX>.<FILE_EXTENSION>
        for (String fileName : fileNames) {
            File file = new File(workDirPath, fileName);
            String[] fileNameComponents = fileName.split("\\.");
            // Only the first part changes: connexiumnetmgr.script becomes ihivision.script in the
            // same directory.
            File newFile = new File(workDirPath, NEW_FILE_NAME_SUFFIX + "." + fileNameComponents[1]);
            boolean result = file.renameTo(newFile);
            if (result) {
                System.out.println("File " + file.getName() + " renamed to " + newFile.getName());
            } else {
                System.out.println("Renaming failed for " + file.getName());
            }
            // Stops at the first failed rename. Files already renamed keep their new names.
            if (!result) {
                return result;
            }
        }
        return true;
    }

    /**
     * Three replacements run in order, and each one rereads and rewrites the manifest. After one
     * step fails the later steps are skipped, and every later failure message is printed as well.
     */
    private boolean convertManifestMfFile() {
        System.out.println("Update content of " + META_INF + File.separator + MANIFEST);
        //modify content of MANIFEST file: replace old vendor name
        //by new vendor name in manifest file
        boolean stepResult = changeStringInFile(workDirPath + File.separator + META_INF + File.separator + MANIFEST, OLD_VENDOR, NEW_VENDOR);
        //replace hidiscovery path from "esdiscovery" to "hidiscovery"
        if (stepResult) {
            stepResult = changeStringInFile(workDirPath + File.separator + META_INF + File.separator + MANIFEST, OLD_HIDISC, NEW_HIDISC);
        } else {
            System.out.println("Could not convert vendor in manifest file");
        }
        //replace psms extensions from "cxnpsm" to "ihvpsm" in manifest file
        if (stepResult) {
            stepResult = changeStringInFile(workDirPath + File.separator + META_INF + File.separator + MANIFEST, OLD_EXTENSION, NEW_EXTENSION);
        } else {
            System.out.println("Could not convert hidiscovery name in manifest file");
        }
        if (!stepResult) {
            System.out.println("Could not convert psms extension in manifest file");
        }

        return stepResult;
    }

    boolean changeStringInFile(String filePath, String oldString, String newString) {
        File fileToBeModified = new File(filePath);
        //read
        String oldContent = "";
        BufferedReader reader = null;
        FileWriter writer = null;

        try {
            reader = new BufferedReader(new FileReader(fileToBeModified));
            //Reading all the file and putting its contents in the string
            String line = reader.readLine();
            while (line != null) {
                // Lines are joined with the platform line separator, so the original line endings
                // are replaced and the last line always ends with a separator.
                oldContent = oldContent + line + System.lineSeparator();
                line = reader.readLine();
            }
            //Replacing oldString with newString in the content fetched
            String newContent = oldContent.replaceAll(oldString, newString);
            //manipulate
            //Instantiating the FileWriter to fileToBeModified and writing the content in the same
            //overwrites old version. No need to create a new one.
            writer = new FileWriter(fileToBeModified);
            writer.write(newContent);

        } catch (IOException e) {
            System.out.println("Error while changing manifest file content");
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                System.out.println("Error while closing manifest file resources; "+e.getMessage());
            }
        }
        return true;
    }

    //do not implement model based method
    @Override
    public void repair(List<? extends DbPersistable> listObjectsToRepair) {
        // This converter works only on files. convert is overridden, so the model-based path is
        // never reached through it.
        throw new UnsupportedOperationException("Not supported.");
    }

    //do not implement model based method
    @Override
    protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
        throw new UnsupportedOperationException("Not supported.");
    }
    //do not implement model based method
    @Override
    protected List<? extends DbPersistable> getModelData() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
