/*
 * Converts a project's HSQLDB database in place and repackages the work directory as the result
 * archive. main reads the version from DbConverterApp by reflection, parses the arguments and
 * stores the work directory in the static startContext, which perform and saveResult read later
 * and which subclasses share. perform loads the model, runs five converters in a fixed order on
 * the open connection, closes the database, converts the database files and then zips the result.
 * The first failure stops the chain.
 */
package com.renvaza.tool.dbcheck;

import com.renvaza.common.utils.zip.ZippUtils;
import com.renvaza.tool.dbcheck.convert.DbFilesConverter;
import com.renvaza.tool.dbcheck.convert.DbLogUpdate;
import com.renvaza.tool.dbcheck.convert.ScanRangeConverter;
import com.renvaza.tool.dbcheck.convert.SchemaVersionConverter;
import com.renvaza.tool.dbcheck.convert.SnmpConfgGuessConverter;
import com.renvaza.tool.dbcheck.convert.UserPrefsPasswordConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.zip.ZipOutputStream;

public class DbConverter extends DbLoader {
	
	/**
	 * Static, so it is shared by all instances and subclasses; main sets workDirPath before
	 * perform and saveResult read it.
	 */
	protected static StartContext startContext = new StartContext();

	public DbConverter(String origFileName, String database) {
		super(origFileName, database);
	}

	public static void main(String[] args) {
		try {
			Class<?> appClass = Class.forName("com.renvaza.apps.dbconvert.DbConverterApp");
			Field versionField = appClass.getDeclaredField("VERSION");
			startContext.version = (String) versionField.get(null);
		} catch (ClassNotFoundException | NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			// Any reflection failure, for example the app class being absent from the classpath,
			// sets the version to "unknown" instead of stopping the run.
			startContext.version = "unknown";
		}

		StartHandler startHandler = new StartHandler(startContext);
		Parameters params = startHandler.parseParameters(args);
		startHandler.validateParameters(params);

		try {
			String dbUrl = getDbUrl(params.databaseFileName, params.databaseName, params.projectFileName);
			if(dbUrl != null) {
				String origFileName = (params.projectFileName != null) ? params.projectFileName : params.databaseFileName;
				startContext.workDirPath = getWorkDirFromDbUrl(dbUrl);
				// The HSQLDB JDBC prefix is added here, so getDbUrl's result is expected without
				// it.
				DbConverter converter = new DbConverter(origFileName, "jdbc:hsqldb:" + dbUrl);
				int ret = converter.perform(params);
				System.exit(ret);
			} else {
				System.out.println("Could not connect to database. Project conversion aborted");
				System.exit(-3);
			}
		} catch (IOException ex) {
			System.out.println("Error while accessing project file. Project conversion aborted");
			System.exit(-3);
		}
	}

	public int perform(Parameters params) {
		/* Load */
		int ret;
		ret = this.load();
		// A nonzero load code is returned as is, and no converter runs.
		if (ret != 0) return ret;
		// 1 SchemaVersionConverter
		SchemaVersionConverter schemaVersionConverter = new SchemaVersionConverter(startContext.resultFileVendor, model, null, connection); 
		boolean success = schemaVersionConverter.convert();
		if (!success) {
			System.out.println("Could not convert schema version. Project conversion aborted");
			return -1;
		}
		// 2 UserPrefsPasswordConverter
		UserPrefsPasswordConverter passwordConverter = new UserPrefsPasswordConverter(startContext.resultFileVendor, model, null, connection); 
		success = passwordConverter.convert();
		if (!success) {
			System.out.println("Could not convert user prefereces passwords. Project conversion aborted");
			return -1;
		}
		
		//3 scan range converter
		ScanRangeConverter scanConverter = new ScanRangeConverter(startContext.resultFileVendor, model, null, connection); 
		success = scanConverter.convert();
		if (!success) {
			System.out.println("Could not convert scan ranges passwords. Project conversion aborted");
			return -1;
		}
		//4 SnmpConfgGuess converter
		SnmpConfgGuessConverter snmpConfigGuessConverter = new SnmpConfgGuessConverter(startContext.resultFileVendor, model, null, connection); 
		success = snmpConfigGuessConverter.convert();
		if (!success) {
			System.out.println("Could not convert snmp config guess. Project conversion aborted");
			return -1;
		}
		
		//5 Log session converter
		DbLogUpdate dbLogConverter = new DbLogUpdate(startContext.resultFileVendor, model, null, connection); 
		success = dbLogConverter.convert();
		if (!success) {
			// Unlike the other steps, this failure prints no message of its own.
			return -1;
		}

				
		try {
			/* closeDB */
			this.closeDb(database.contains(":file:"));
			System.out.println("Database converted");
		} catch (SQLException ex) {
			ret = -3;
			System.out.println("Database cannot be closed. Project conversion aborted");
		}
		if (ret != 0) return ret;

		// Runs only after closeDb succeeds, and also receives the work directory path.
		DbFilesConverter dbFilesConverter = new DbFilesConverter(startContext.resultFileVendor,model, null, connection, startContext.workDirPath); 
		success = dbFilesConverter.convert();
		if (!success) {
			System.out.println("Database infrastructure could not be converted. Project conversion aborted");
			return -1;
		}		

		ret = saveResult(params);

		return ret;
	}

	public int saveResult(Parameters params) {
		// Every top-level entry of the work directory is added at the root of the zip, and a
		// folder goes in with its contents through ZippUtils.
		File folder = new File(startContext.workDirPath);

		ZipOutputStream zip = null;
		try {
			zip = new ZipOutputStream(new FileOutputStream(new File(params.resultFileName)));
			// listFiles returns null if the work directory is missing or unreadable; the resulting
			// exception lands in the catch below and yields -3.
			for(File file : folder.listFiles()) {
				if(file.isDirectory()) {
					ZippUtils.addFolderToZip("", file.getAbsolutePath(), zip);
				} else {
					ZippUtils.addSingleFileToZip("", file.getAbsolutePath(), zip);
				}
			}
			System.out.println("Project file saved. Project processing completed");
		} catch (Exception ex) {
			System.out.println("Project file cannot not be saved. Project processing aborted");
			return -3;
		} finally {
			if(zip != null) {
				try {
					zip.close();
				} catch (IOException ex) {
				System.out.println("Archive cannot not be closed. Project processing aborted");
				// A return in finally replaces any earlier result, so a close failure gives -3
				// even after the archive was written.
				return -3;
				}
			}
		}
		return 0;
	}
}
