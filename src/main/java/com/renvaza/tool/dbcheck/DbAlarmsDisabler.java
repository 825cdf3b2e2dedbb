/*
 * Runs the alarm-disabling pass over a project database. main parses and validates the arguments,
 * resolves an HSQLDB URL and a work directory into the shared startContext, and exits with the
 * code from perform. perform reuses DbConverter's load, closeDb and saveResult, but runs only
 * AlarmsConverter and skips the database files conversion.
 */
package com.renvaza.tool.dbcheck;

import com.renvaza.tool.dbcheck.convert.AlarmsConverter;

import java.io.IOException;
import java.sql.SQLException;

public class DbAlarmsDisabler extends DbConverter {
	public DbAlarmsDisabler(String origFileName, String database) {
		super(origFileName, database);
	}

	public static void main(String[] args) {
		DisablerStartHandler startHandler = new DisablerStartHandler(startContext);
		Parameters params = startHandler.parseParameters(args);
		startHandler.validateParameters(params);

		try {
			String dbUrl = getDbUrl(params.databaseFileName, params.databaseName, params.projectFileName);
			if(dbUrl != null) {
				// The project file name wins over the database file name when both are given.
				String origFileName = (params.projectFileName != null) ? params.projectFileName : params.databaseFileName;
				startContext.workDirPath = getWorkDirFromDbUrl(dbUrl);
				DbAlarmsDisabler disabler = new DbAlarmsDisabler(origFileName, "jdbc:hsqldb:" + dbUrl);
				int ret = disabler.perform(params);
				// The exit code is 0 on success, -1 if the alarm pass fails, -3 for close or save
				// errors, or load's own nonzero code.
				System.exit(ret);
			} else {
				System.out.println("Could not connect to database. Project processing aborted");
				System.exit(-3);
			}
		} catch (IOException ex) {
			System.out.println("Error while accessing project file. Project processing aborted");
			System.exit(-3);
		}

	}

	@Override
	public int perform(Parameters params) {
		/* Load */
		int ret;
		ret = this.load();
		if (ret != 0) return ret;
		// 1 alarms
		AlarmsConverter eventActionConverter = new AlarmsConverter(startContext.resultFileVendor, model, null, connection); 
		boolean success = eventActionConverter.convert();
		if (!success) {
			System.out.println("Could not disable Event Actions. Project processing aborted");
			return -1;
		}
		
		try {
			/* closeDB */
			this.closeDb(database.contains(":file:"));
			System.out.println("Database processed");
		} catch (SQLException ex) {
			ret = -3;
			System.out.println("Database cannot be closed. Project processing aborted");
		}
		if (ret != 0) return ret;
		ret = saveResult(params);
		return ret;
	}
}
