/*
 * Removes the given objects by clearing the foreign keys that link them to other rows and then
 * deleting their rows. A SqlCommandHelper wraps the inherited sqlCommands, so every command lands
 * in the same list that sortSqlCommands, repairStatistics and performSqlCommands then process in
 * that order. deleteSqlCommands is called before anything is queued.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.sql.Connection;
import java.util.List;

public class RepairUnusedObjects extends AbstractRepair {

	public RepairUnusedObjects(final DatabaseModel model, final DbOperationOutputHandler outputHandler, final Connection connection) {
		super(model, outputHandler, connection);
    }

	@Override
	public void repair(final List<? extends DbPersistable> listObjectsToRemove) {

		// On an empty list the method returns before any commands are cleared or performed.
		if (listObjectsToRemove.isEmpty()) {
			outputHandler.printInfo("No Objects to remove");
			return;
		} else {
			outputHandler.printInfo("Objects to remove: " + listObjectsToRemove.size());
		}

		// delete existing SQL commands
		this.deleteSqlCommands();

		outputHandler.printInfo(" ");
		outputHandler.printInfo(" FIX STATISTICS FOR UNUSED OBJECTS");
		outputHandler.printInfo("-------------------------------------------");

		long t0 = System.currentTimeMillis();

        final SqlCommandHelper sqlCommandHelper = new SqlCommandHelper(this.sqlCommands);

		// For each object the queue first gets its own foreign keys set to null, then the other
		// tables' keys that point at it, and then its DELETE. This queuing order is what
		// sortSqlCommands receives afterwards.
		for (final DbPersistable objectToRemove : listObjectsToRemove) {
			sqlCommandHelper.removeReferencesOfObject(this.model, objectToRemove);
			sqlCommandHelper.removeReferencesToObject(this.model, objectToRemove);
			sqlCommandHelper.deleteObject(objectToRemove);
		}

		final long t1 = System.currentTimeMillis();
		this.outputHandler.printInfo("SQL fix commands generated in " + (t1 - t0) + " msec");

		// sort and classify SQL commands
		this.sortSqlCommands();

		final long t2 = System.currentTimeMillis();

		// print statistic
		this.repairStatistics();

		this.outputHandler.printInfo("Sort SQL fix commands and statistics generated in " + (t2 - t1) + " msec");

		// perform SQL commands
		this.performSqlCommands();

		final long t3 = System.currentTimeMillis();
		this.outputHandler.printInfo("SQL fix commands performed in " + (t3 - t2) + " msec");
		this.outputHandler.printInfo("-------------------------------------------");
		this.outputHandler.printInfo("");

	}

}
