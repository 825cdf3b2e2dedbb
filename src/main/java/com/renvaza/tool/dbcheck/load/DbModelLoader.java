/*
 * Reads a fixed series of database tables over one JDBC connection and turns each row into a model
 * object that is added to the shared DatabaseModel. loadAll runs one loader per table in a set
 * order and stops at the first one that fails. The schema version is read first because several
 * later loaders choose their table, or skip it, by model.getVersion(). Each loader passes a SQL
 * query and an anonymous ResultSetProcessor to executeSqlStatement, which runs the query, lets the
 * processor walk the rows, closes the result set and statement, and commits. Most loaders first
 * pass the table's row count from getNumberOfObjects to model.initMapDbPersistable before reading
 * rows.
 */
package com.renvaza.tool.dbcheck.load;

import com.renvaza.tool.dbcheck.OemInfo;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbDbLog;
import com.renvaza.tool.dbcheck.model.DbDevice;
import com.renvaza.tool.dbcheck.model.DbEnumType;
import com.renvaza.tool.dbcheck.model.DbEvent;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbHistoryValue;
import com.renvaza.tool.dbcheck.model.DbIpMacAddr;
import com.renvaza.tool.dbcheck.model.DbMib;
import com.renvaza.tool.dbcheck.model.DbModelContainer;
import com.renvaza.tool.dbcheck.model.DbModelStatus;
import com.renvaza.tool.dbcheck.model.DbMonitoredProperty;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.model.DbProject;
import com.renvaza.tool.dbcheck.model.DbPropertyType;
import com.renvaza.tool.dbcheck.model.DbPsm;
import com.renvaza.tool.dbcheck.model.DbReportDefinition;
import com.renvaza.tool.dbcheck.model.DbReportDefinitionMonitoredProperty;
import com.renvaza.tool.dbcheck.model.DbReportSchedulingData;
import com.renvaza.tool.dbcheck.model.DbResourceData;
import com.renvaza.tool.dbcheck.model.DbSchemaVersion;
import com.renvaza.tool.dbcheck.model.DbScript;
import com.renvaza.tool.dbcheck.model.DbSnmpConfigGuess;
import com.renvaza.tool.dbcheck.model.DbStatusConfigEntry;
import com.renvaza.tool.dbcheck.model.DbStatusConfiguration;
import com.renvaza.tool.dbcheck.model.DbTaskDefinition;
import com.renvaza.tool.dbcheck.model.DbTaskDefinitionSnmpSets;
import com.renvaza.tool.dbcheck.model.DbTaskResult;
import com.renvaza.tool.dbcheck.model.DbTaskSchedule;
import com.renvaza.tool.dbcheck.model.DbTrigger;
import com.renvaza.tool.dbcheck.model.DbUserDefPropertyType;
import com.renvaza.tool.dbcheck.model.DbUserPrefs;
import com.renvaza.tool.dbcheck.model.DbUserPrefsProperty;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the two constructor arguments, so loadAll can be called again, but each
 * run passes every row to the same model once more.
 */
public class DbModelLoader {

	/**
	 * Target for every loaded object. It is also read back through getVersion() to decide which
	 * tables to query, so loadSchemaVersion must fill it before the version-gated loaders run.
	 */
	private final DatabaseModel model;

	/**
	 * Shared by every query; executeSqlStatement commits on it after each statement and ignores
	 * any failure of that commit.
	 */
	private final Connection connection;

	/**
	 * The constructor.
	 * 
	 * A JDBC connection to the database has to be established to create a
	 * DbModelLoader object.
	 * 
	 * @param model
	 *            model that receives the loaded objects.
	 * @param connection
	 *            JDBC connection.
	 */
	public DbModelLoader(DatabaseModel model, Connection connection) {
		this.model = model;
		this.connection = connection;
	}

	/**
	 * Loads all supported database tables.
	 * 
	 * @return true if all tables are loaded without error.
	 */
	public boolean loadAll() {

		// Must come first: loadIpMacAddr, loadResourceData and the report and task loaders branch
		// on the version this step sets. If schemaversion has no rows, the version stays whatever
		// the model already held.
		if (!loadSchemaVersion()) {
			return false;
		}
		// Picks two password entries out of userprefsproperty; the whole table is read again later
		// by loadUserPrefsProperty.
		if (!loadPassword()) {
			return false;
		}
		// Each step returns false on the first SQLException, and loadAll stops there without
		// removing objects already added, so a false result leaves the model partly filled.
		if (!loadProject()) {
			return false;
		}
		if (!loadPsm()) {
			return false;
		}
		if (!loadMib()) {
			return false;
		}
		if (!loadSnmpConfigGuess()) {
			return false;
		}
		if (!loadPropertyType()) {
			return false;
		}
		if (!loadEnumType()) {
			return false;
		}
		if (!loadUserDefPropertyType()) {
			return false;
		}
		if (!loadUserPrefs()) {
			return false;
		}
		if (!loadUserPrefsProperty()) {
			return false;
		}
		if (!loadStatusConfiguration()) {
			return false;
		}
		if (!loadStatusConfigEntry()) {
			return false;
		}
		if (!loadDevice()) {
			return false;
		}
		if (!loadEvent()) {
			return false;
		}
		if (!loadIpMacAddr()) {
			return false;
		}
		if (!loadModelContainer()) {
			return false;
		}
		if (!loadHistoryValue()) {
			return false;
		}
		if (!loadModelStatus()) {
			return false;
		}
		if (!loadGuiContainer()) {
			return false;
		}
		if (!loadDbLog()) {
			return false;
		}
		// Reads table resource from version 50000 on and table image before that; both end up as
		// DbResourceData objects.
		if (!loadResourceData()) {
			return false;
		}
		// The next four steps query nothing below version 42000, and the six from loadTrigger on
		// query nothing below 50000; a skipped step returns true so loadAll continues.
		if (!loadMonitoredProperty()) {
			return false;
		}
		if (!loadReportDefinition()) {
			return false;
		}
		if (!loadReportDefinitionMonitoredProperty()) {
			return false;
		}
		if (!loadReportSchedulingData()) {
			return false;
		}
		if (!loadTrigger()) {
			return false;
		}
		if (!loadScript()) {
			return false;
		}
		if (!loadTaskResult()) {
			return false;
		}
		if (!loadTaskSchedule()) {
			return false;
		}
		if (!loadTaskDefinition()) {
			return false;
		}
		if (!loadTaskDefinitionSnmpSets()) {
			return false;
		}

		return true;
	}

	/**
	 * Every schemaversion row adds a DbSchemaVersion and overwrites the model's version and
	 * vendor, so with several rows the last row read wins. No ORDER BY is given, so which row
	 * comes last is up to the database.
	 */
	private boolean loadSchemaVersion() {
		return executeSqlStatement("SELECT * FROM schemaversion",
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colSchemaVersionId = rs
								.findColumn("schemaversionid");
						int colSchemaVersionNumber = rs
								.findColumn("schemaversionnumber");
						int colVendorName;

						// vendorname is optional: findColumn throws SQLException for an unknown
						// column, which is caught and turned into the marker -1 so the loop falls
						// back to OemInfo.getDefaultVendor().
						try {
							colVendorName = rs.findColumn("vendorname");
						} catch (SQLException e) {
							colVendorName = -1;
						}

						while (rs.next()) {
							int schemaVersionNumber = rs
									.getInt(colSchemaVersionNumber);
							String vendorName;
							vendorName = colVendorName == -1 ? OemInfo
									.getDefaultVendor() : rs
									.getString(colVendorName);

							// The last argument is true exactly when the vendor came from the
							// default rather than from the table.
							DbSchemaVersion schemaVersion = new DbSchemaVersion(
									rs.getLong(colSchemaVersionId),
									schemaVersionNumber, vendorName,
									(colVendorName == -1));

							model.addDbPersistable(schemaVersion);
							// Later loaders compare this value with 30000, 42000 and 50000 to
							// decide what to read.
							model.setVersion(schemaVersionNumber);
							model.setVendor(vendorName);
						}
					}
				});
	}

	/**
	 * LIKE '%Password' returns every property whose name ends in Password. Only the two exact
	 * names below are kept and any other match is ignored. If a name occurs more than once, the
	 * last row read sets the value. When nothing matches, the model's passwords are not touched.
	 */
	private boolean loadPassword() {
		return executeSqlStatement(
				"SELECT * FROM userprefsproperty WHERE propertyname LIKE '%Password'",
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colValue = rs.findColumn("value");
						int colPropertyName = rs.findColumn("propertyname");

						while (rs.next()) {

							String propertyName = rs.getString(colPropertyName);
							String password = rs.getString(colValue);

							if (propertyName
									.equals("UserPrefs.editModePassword")) {
								model.setEditModePassword(password);
							}

							if (propertyName
									.equals("UserPrefs.webaccessPassword")) {
								model.setWebAccessPassword(password);
							}
						}
					}
				});
	}

	/**
	 * Unlike the loaders from psm on, it passes no row count to the model before reading.
	 */
	private boolean loadProject() {
		return executeSqlStatement("SELECT * FROM project",
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colProjectId = rs.findColumn("projectid");
						int colRootMapId = rs.findColumn("rootmapid");
						int colNewDeviceMapId = rs.findColumn("newdevicemapid");
						int colTrashMapId = rs.findColumn("trashmapid");
						int colUndoMapId;
						int colRogueDeviceMapId;

						// undomapid and roguedevicemapid are optional. A table with only the four
						// required id columns yields undoMapId = 0 and rogueDeviceMapId = 0 for
						// every row.
						try {
							colUndoMapId = rs.findColumn("undomapid");
						} catch (SQLException e) {
							colUndoMapId = -1;
						}

						try {
							colRogueDeviceMapId = rs
									.findColumn("roguedevicemapid");
						} catch (SQLException e) {
							colRogueDeviceMapId = -1;
						}

						while (rs.next()) {

							long undoMapId = (colUndoMapId == -1) ? 0 : DbId
									.getId(rs, colUndoMapId);
							long rogueDeviceMapId = (colRogueDeviceMapId == -1) ? 0
									: DbId.getId(rs, colRogueDeviceMapId);

							DbProject project = new DbProject(DbId.getId(rs,
									colProjectId), DbId.getId(rs, colRootMapId),
									DbId.getId(rs, colNewDeviceMapId),
									DbId.getId(rs, colTrashMapId), undoMapId,
									rogueDeviceMapId);

							model.addDbPersistable(project);
						}
					}
				});
	}

	/**
	 * type and removed are optional columns: a missing type column gives -1 for every psm and a
	 * missing removed column gives false.
	 */
	private boolean loadPsm() {
		String tableName = "psm";
		model.initMapDbPersistable(DbPsm.class, getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colPsmId = rs.findColumn("psmid");
						int colProjectId = rs.findColumn("projectid");
						int colPsmName = rs.findColumn("name");
						int colPsmLabel = rs.findColumn("label");
						int colPsmVersion = rs.findColumn("psmversion");
						int colIndHiViVersion = rs.findColumn("indhiviversion");
						int colType;
						int colRemoved;

						try {
							colType = rs.findColumn("type");
						} catch (SQLException e) {
							colType = -1;
						}

						try {
							colRemoved = rs.findColumn("removed");
						} catch (SQLException e) {
							colRemoved = -1;
						}

						while (rs.next()) {
							int type = (colType == -1) ? -1 : rs
									.getInt(colType);
							boolean removed = (colRemoved == -1) ? false : rs
									.getBoolean(colRemoved);

							DbPsm psm = new DbPsm(DbId.getId(rs, colPsmId),
									DbId.getId(rs, colProjectId),
									rs.getString(colPsmName),
									rs.getString(colPsmLabel),
									rs.getInt(colPsmVersion),
									rs.getInt(colIndHiViVersion), type, removed);

							model.addDbPersistable(psm);
						}
					}
				});
	}

	/**
	 * Each MIB row keeps only its own id and the id of the psm it belongs to.
	 */
	private boolean loadMib() {
		String tableName = "mib";
		model.initMapDbPersistable(DbMib.class, getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colMibId = rs.findColumn("mibid");
						int colPsmId = rs.findColumn("psmid");

						while (rs.next()) {
							DbMib mib = new DbMib(DbId.getId(rs, colMibId),
									DbId.getId(rs, colPsmId));

							model.addDbPersistable(mib);
						}
					}
				});
	}

	/**
	 * Each guess row keeps its id, its psm id and the password text as read.
	 */
	private boolean loadSnmpConfigGuess() {
		String tableName = "snmpconfigguess";
		model.initMapDbPersistable(DbSnmpConfigGuess.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colSnmpConfigGuessId = rs
								.findColumn("snmpconfigguessid");
						int colPsmId = rs.findColumn("psmid");
						int colPassword = rs.findColumn("password");

						while (rs.next()) {
							DbSnmpConfigGuess snmpConfigGuess = new DbSnmpConfigGuess(
									DbId.getId(rs, colSnmpConfigGuessId),
									DbId.getId(rs, colPsmId),
									rs.getString(colPassword));

							model.addDbPersistable(snmpConfigGuess);
						}
					}
				});
	}

	/**
	 * defaultPollingInterval and isremoved are optional, and absent columns give 0 and false.
	 * Under the JDBC contract findColumn matches labels case-insensitively, so mixed-case names
	 * such as defaultPollingInterval here and in later loaders match whatever case the database
	 * reports.
	 */
	private boolean loadPropertyType() {
		String tableName = "propertytype";
		model.initMapDbPersistable(DbPropertyType.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colPropertyTypeId = rs
								.findColumn("propertytypeid");
						int colPsmId = rs.findColumn("psmid");
						int colDefaultStatusConfigurationId = rs
								.findColumn("defaultstatusconfigurationid");
						int colName = rs.findColumn("name");
						int colLabel = rs.findColumn("label");
						int colIsVariable = rs.findColumn("isvariable");
						int colIsVisible = rs.findColumn("isvisible");
						int colType = rs.findColumn("type");
						int colDefaultPollingInterval;
						int colIsRemoved;

						try {
							colDefaultPollingInterval = rs
									.findColumn("defaultPollingInterval");
						} catch (SQLException e) {
							colDefaultPollingInterval = -1;
						}

						try {
							colIsRemoved = rs.findColumn("isremoved");
						} catch (SQLException e) {
							colIsRemoved = -1;
						}

						while (rs.next()) {
							boolean isRemoved;
							int defaultPollingInterval;

							isRemoved = (colIsRemoved == -1) ? false : rs
									.getBoolean(colIsRemoved);
							defaultPollingInterval = (colDefaultPollingInterval == -1) ? 0
									: rs.getInt(colDefaultPollingInterval);

							// The arguments follow the DbPropertyType constructor, not the column
							// lookup order: isRemoved and defaultPollingInterval come before type.
							DbPropertyType propertyType = new DbPropertyType(
									DbId.getId(rs, colPropertyTypeId),
									DbId.getId(rs, colPsmId),
									DbId.getId(rs, colDefaultStatusConfigurationId),
									rs.getString(colName),
									rs.getString(colLabel),
									rs.getBoolean(colIsVariable),
									rs.getBoolean(colIsVisible), isRemoved,
									defaultPollingInterval, rs.getInt(colType));

							model.addDbPersistable(propertyType);
						}
					}
				});
	}

	/**
	 * Each enum type refers to a property type by id.
	 */
	private boolean loadEnumType() {
		String tableName = "enumtype";
		model.initMapDbPersistable(DbEnumType.class, getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colEnumTypeId = rs.findColumn("enumtypeid");
						int colPropertyTypeId = rs.findColumn("propertytypeid");

						while (rs.next()) {
							DbEnumType enumType = new DbEnumType(DbId.getId(rs,
									colEnumTypeId), DbId.getId(rs,
									colPropertyTypeId));

							model.addDbPersistable(enumType);
						}
					}
				});
	}

	/**
	 * Each user-defined property type refers to both a psm and a property type by id.
	 */
	private boolean loadUserDefPropertyType() {
		String tableName = "userdefpropertytype";
		model.initMapDbPersistable(DbUserDefPropertyType.class, getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colUserDefPropertyTypeId = rs
								.findColumn("userdefpropertytypeid");
						int colPsmId = rs.findColumn("psmid");
						int colPropertyTypeId = rs
								.findColumn("propertytypeid");

						while (rs.next()) {
							DbUserDefPropertyType userDefPropertyType = new DbUserDefPropertyType(
									DbId.getId(rs, colUserDefPropertyTypeId),
									DbId.getId(rs, colPsmId),
									DbId.getId(rs, colPropertyTypeId));

							model.addDbPersistable(userDefPropertyType);
						}
					}
				});
	}

	/**
	 * Only the id is kept; the properties of each user prefs entry are read separately by
	 * loadUserPrefsProperty.
	 */
	private boolean loadUserPrefs() {
		String tableName = "userprefs";
		model.initMapDbPersistable(DbUserPrefs.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colUserPrefsId = rs.findColumn("userprefsid");

						while (rs.next()) {
							DbUserPrefs userPrefs = new DbUserPrefs(DbId.getId(
									rs, colUserPrefsId));

							model.addDbPersistable(userPrefs);
						}
					}
				});
	}

	/**
	 * Every row is loaded, including the password rows that loadPassword already read.
	 */
	private boolean loadUserPrefsProperty() {
		String tableName = "userprefsproperty";
		model.initMapDbPersistable(DbUserPrefsProperty.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						// A running object id, not a column index. The ids are numbered 1, 2, 3
						// in read order, not taken from the table.
						int userPrefsPropertyId = 1;
						int colUserPrefsId = rs.findColumn("userprefsid");
						int colClassType = rs.findColumn("classtype");
						int colValue = rs.findColumn("value");
						int colPropertyName = rs.findColumn("propertyname");

						while (rs.next()) {
							DbUserPrefsProperty userPrefsProperty = new DbUserPrefsProperty(
									userPrefsPropertyId, DbId.getId(rs,
											colUserPrefsId),
									rs.getString(colValue),
									rs.getString(colPropertyName),
									rs.getString(colClassType));

							model.addDbPersistable(userPrefsProperty);
							userPrefsPropertyId++;
						}
					}
				});
	}

	/**
	 * Each row carries a flag for whether it is the default configuration; nothing here checks how
	 * many rows have it set.
	 */
	private boolean loadStatusConfiguration() {
		String tableName = "statusconfiguration";
		model.initMapDbPersistable(DbStatusConfiguration.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colStatusConfigurationId = rs
								.findColumn("statusconfigurationid");
						int colDefaultConfiguration = rs
								.findColumn("defaultConfiguration");

						while (rs.next()) {
							DbStatusConfiguration statusConfiguration = new DbStatusConfiguration(
									DbId.getId(rs, colStatusConfigurationId),
									rs.getBoolean(colDefaultConfiguration));

							model.addDbPersistable(statusConfiguration);
						}
					}
				});
	}

	/**
	 * The reference value is kept as text and the operator and status as raw ints; no meaning is
	 * attached to them here.
	 */
	private boolean loadStatusConfigEntry() {
		String tableName = "statusconfigentry";
		model.initMapDbPersistable(DbStatusConfigEntry.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colStatusConfigEntryId = rs
								.findColumn("statusconfigentryid");
						int colStatusConfigurationId = rs
								.findColumn("statusconfigurationid");
						int colRefValue = rs
								.findColumn("refvalue");
						int colOperator = rs
								.findColumn("operator");
						int colStatus = rs
								.findColumn("status");

						while (rs.next()) {
							DbStatusConfigEntry statusConfigEntry = new DbStatusConfigEntry(
									DbId.getId(rs, colStatusConfigEntryId),
									DbId.getId(rs, colStatusConfigurationId),
									rs.getString(colRefValue),
									rs.getInt(colOperator), rs.getInt(colStatus));

							model.addDbPersistable(statusConfigEntry);
						}
					}
				});
	}

	/**
	 * Each device refers to its psm and its project by id.
	 */
	private boolean loadDevice() {
		String tableName = "device";
		model.initMapDbPersistable(DbDevice.class, getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colDeviceId = rs.findColumn("deviceid");
						int colPsmId = rs.findColumn("psmid");
						int colProjectId = rs.findColumn("projectid");

						while (rs.next()) {
							DbDevice device = new DbDevice(DbId.getId(rs,
									colDeviceId), DbId.getId(rs, colPsmId),
									DbId.getId(rs, colProjectId));

							model.addDbPersistable(device);
						}
					}
				});
	}

	/**
	 * Only the event id is read from each row.
	 */
	private boolean loadEvent() {
		String tableName = "event";
		model.initMapDbPersistable(DbEvent.class, getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colEventId = rs.findColumn("eventid");

						while (rs.next()) {
							DbEvent event = new DbEvent(DbId.getId(rs,
									colEventId));

							model.addDbPersistable(event);
						}
					}
				});
	}

	/**
	 * The ipmacaddr table is read only from schema version 30000 on. For example, version 29999
	 * returns true without any query, while 30000 queries the table. The version comes from
	 * loadSchemaVersion, which loadAll runs first.
	 */
	private boolean loadIpMacAddr() {
		if (model.getVersion() < 30000) {
			/* ignore this table for older schema versions */
			return true;
		}

		String tableName = "ipmacaddr";
		model.initMapDbPersistable(DbIpMacAddr.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colIpMacAddrId = rs.findColumn("ipmacaddrid");
						int colDeviceId = rs.findColumn("deviceid");
						int colIpAddr = rs.findColumn("ipAddr");
						int colMacAddr = rs.findColumn("macAddr");
						int colManagementIpAddr = rs
								.findColumn("managementIpAddr");

						while (rs.next()) {
							DbIpMacAddr ipMacAddr = new DbIpMacAddr(DbId.getId(
									rs, colIpMacAddrId), DbId.getId(rs,
									colDeviceId), rs.getString(colIpAddr),
									rs.getString(colMacAddr),
									rs.getBoolean(colManagementIpAddr));

							model.addDbPersistable(ipMacAddr);
						}
					}
				});
	}

	/**
	 * Reads six referenced ids per row plus instance, polling settings, timestamp and ring buffer
	 * size.
	 */
	private boolean loadModelContainer() {
		String tableName = "modelcontainer";
		model.initMapDbPersistable(DbModelContainer.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colModelContainerId = rs
								.findColumn("modelcontainerid");
						int colParentModelContainerId = rs
								.findColumn("parentmodelcontainerid");
						int colPropertyTypeId = rs
								.findColumn("propertytypeid");
						int colUserDefPropertyTypeId = rs
								.findColumn("userdefpropertytypeid");
						int colDeviceId = rs.findColumn("deviceid");
						int colDependsOnModelContainerId = rs
								.findColumn("dependsonmodelcontainerid");
						int colInstance = rs.findColumn("instance");
						int colPolling = rs.findColumn("polling");
						int colPollingInterval = rs
								.findColumn("pollinginterval");
						int colTimestamp = rs.findColumn("timestamp");
						int colRecordHistoryRingBufferSize = rs
								.findColumn("recordhistoryringbuffersize");

						while (rs.next()) {
							// A NULL timestamp becomes 0; otherwise Timestamp.getTime() converts
							// it to milliseconds since the epoch. The column is read twice, once
							// for the null check and once for the value.
							DbModelContainer mc = new DbModelContainer(DbId.getId(
									rs, colModelContainerId), DbId.getId(rs,
									colParentModelContainerId), DbId.getId(rs,
									colPropertyTypeId), DbId.getId(rs,
									colUserDefPropertyTypeId), DbId.getId(rs,
									colDeviceId), DbId.getId(rs,
									colDependsOnModelContainerId),
									rs.getString(colInstance),
									rs.getBoolean(colPolling),
									rs.getInt(colPollingInterval),
									rs.getTimestamp(colTimestamp) == null ? 0 : rs.getTimestamp(colTimestamp).getTime(),
									rs.getInt(colRecordHistoryRingBufferSize));

							model.addDbPersistable(mc);
						}
					}
				});
	}

	/**
	 * Each history value keeps only its own id and its model container id.
	 */
	private boolean loadHistoryValue() {
		String tableName = "historyvalue";
		model.initMapDbPersistable(DbHistoryValue.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colHistoryValueId = rs.findColumn("historyvalueid");
						int colModelContainerId = rs
								.findColumn("modelcontainerid");

						while (rs.next()) {
							DbHistoryValue historyValue = new DbHistoryValue(
									DbId.getId(rs, colHistoryValueId),
									DbId.getId(rs, colModelContainerId));

							model.addDbPersistable(historyValue);
						}
					}
				});
	}

	/**
	 * Each model status links a model container to a status configuration and carries the
	 * determineStatus flag.
	 */
	private boolean loadModelStatus() {
		String tableName = "modelstatus";
		model.initMapDbPersistable(DbModelStatus.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colModelStatusId = rs.findColumn("modelstatusid");
						int colModelContainerId = rs
								.findColumn("modelcontainerid");
						int colStatusConfigurationId = rs
								.findColumn("statusconfigurationid");
						int colDetermineStatus = rs
								.findColumn("determineStatus");

						while (rs.next()) {
							DbModelStatus ms = new DbModelStatus(DbId.getId(rs,
									colModelStatusId), DbId.getId(rs,
									colModelContainerId), DbId.getId(rs,
									colStatusConfigurationId),
									rs.getBoolean(colDetermineStatus));

							model.addDbPersistable(ms);
						}
					}
				});
	}

	/**
	 * Each GUI container points to a parent, a linked container and a model status by id, plus
	 * display strings and two flags.
	 */
	private boolean loadGuiContainer() {
		String tableName = "guicontainer";
		model.initMapDbPersistable(DbGuiContainer.class,
				getNumberOfObjects(tableName));
		return executeSqlStatement("SELECT * FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colGuiContainerId = rs.findColumn("guicontainerid");
						int colParentGuiContainerId = rs
								.findColumn("parentguicontainerid");
						int colLinkedGuiContainerId = rs
								.findColumn("linkedguicontainerid");
						int colModelStatusId = rs.findColumn("modelstatusid");
						int colLabel = rs.findColumn("label");
						int colConnection = rs.findColumn("connection");
						int colForwardStatus = rs.findColumn("forwardStatus");
						int colImageName = rs.findColumn("imageName");
						int colSymbolName = rs.findColumn("symbolName");
						int colBackgroundImage = rs
								.findColumn("backgroundImage");

						while (rs.next()) {
							DbGuiContainer gc = new DbGuiContainer(DbId.getId(
									rs, colGuiContainerId), DbId.getId(rs,
									colParentGuiContainerId), DbId.getId(rs,
									colLinkedGuiContainerId), DbId.getId(rs,
									colModelStatusId), rs.getString(colLabel),
									rs.getBoolean(colConnection),
									rs.getBoolean(colForwardStatus),
									rs.getString(colImageName),
									rs.getString(colSymbolName),
									rs.getString(colBackgroundImage));

							model.addDbPersistable(gc);
						}
					}
				});
	}

	/**
	 * Unlike most loaders, it passes no row count to the model first. It also passes
	 * schemaversionnumber, read with getLong rather than through DbId.getId, as the first
	 * constructor argument. Rows are ordered by that number, so they reach the model in ascending
	 * version order.
	 */
	private boolean loadDbLog() {
		return executeSqlStatement(
				"SELECT * FROM dblog ORDER BY schemaversionnumber",
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						int colSchemaVersionNumber = rs
								.findColumn("schemaversionnumber");
						int colUpdateTime = rs.findColumn("updatetime");
						int colUpdate = rs.findColumn("update");
						int colUpdatedSchemaVersion = rs
								.findColumn("updatedschemaversion");
						int colDbNumOpen = rs.findColumn("dbnumopen");
						int colDbLastOpenTime = rs.findColumn("dblastopentime");

						while (rs.next()) {
							DbDbLog dbLog = new DbDbLog(
									rs.getLong(colSchemaVersionNumber),
									rs.getTimestamp(colUpdateTime),
									rs.getBoolean(colUpdate),
									rs.getInt(colUpdatedSchemaVersion),
									rs.getInt(colDbNumOpen),
									rs.getTimestamp(colDbLastOpenTime));

							model.addDbPersistable(dbLog);
						}
					}
				});
	}

	/**
	 * Version 50000 and later use table resource with a resourcetype column. Earlier versions use
	 * table image with imageid and imagedata and no type, and call the three-argument constructor.
	 * Only each blob's length is kept, not its bytes.
	 */
	private boolean loadResourceData() {
		if (model.getVersion() >= 50000) {
			String tableName = "resource";
			model.initMapDbPersistable(DbResourceData.class, getNumberOfObjects(tableName));

			return executeSqlStatement("SELECT * FROM " + tableName,
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colResourceId = rs.findColumn("resourceid");
							int colName = rs.findColumn("name");
							int colResourceType = rs
									.findColumn("resourcetype");
							int colResourceData = rs
									.findColumn("resourcedata");

							while (rs.next()) {
								long resourceDataLength = 0;
								// A failure while reading the blob is printed to standard error
								// and the length stays 0, but the row is still added, so one
								// unreadable blob does not fail the table. A NULL blob also gives
								// length 0.
								try {
									Blob resourceData = rs
											.getBlob(colResourceData);
									resourceDataLength = (resourceData == null) ? 0
											: resourceData.length();
								} catch (SQLException ex) {
									System.err
											.println("Exception while loading blob: "
													+ ex);
								}

								DbResourceData resourcedata = new DbResourceData(
										DbId.getId(rs, colResourceId),
										rs.getString(colName),
										rs.getInt(colResourceType),
										resourceDataLength);

								model.addDbPersistable(resourcedata);
							}
						}
					});
		} else {
			String tableName = "image";
			model.initMapDbPersistable(DbResourceData.class, getNumberOfObjects(tableName));

			return executeSqlStatement("SELECT * FROM " + tableName,
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colImageId = rs.findColumn("imageid");
							int colName = rs.findColumn("name");
							int colResourceData = rs.findColumn("imagedata");

							while (rs.next()) {
								// Same blob handling as in the resource branch above.
								long resourceDataLength = 0;
								try {
									Blob resourceData = rs
											.getBlob(colResourceData);
									resourceDataLength = (resourceData == null) ? 0
											: resourceData.length();
								} catch (SQLException ex) {
									System.err
											.println("Exception while loading blob: "
													+ ex);
								}

								DbResourceData resourcedata = new DbResourceData(
										DbId.getId(rs, colImageId),
										rs.getString(colName),
										resourceDataLength);

								model.addDbPersistable(resourcedata);
							}
						}
					});
		}
	}

	/**
	 * Below version 42000 this table is not queried and the method reports success. Like the other
	 * version-gated loaders, it passes no row count to the model first.
	 */
	private boolean loadMonitoredProperty() {
		if (model.getVersion() >= 42000) {

			return executeSqlStatement("SELECT * FROM monitoredproperty",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colMonitoredPropertyId = rs
									.findColumn("monitoredpropertyid");
							int colGuiContainerId = rs
									.findColumn("guiContainerid");
							int colProjectId = rs
									.findColumn("projectid");
							int colValid = rs.findColumn("valid");
							int colActive = rs.findColumn("active");

							while (rs.next()) {
								DbMonitoredProperty monitoredProperty = new DbMonitoredProperty(
										DbId.getId(rs, colMonitoredPropertyId),
										DbId.getId(rs, colGuiContainerId),
										DbId.getId(rs, colProjectId),
										rs.getBoolean(colValid),
										rs.getBoolean(colActive));

								model.addDbPersistable(monitoredProperty);
							}
						}
					});

		} else {
			return true;
		}
	}

	/**
	 * Each report definition keeps its project id, name and title.
	 */
	private boolean loadReportDefinition() {
		if (model.getVersion() >= 42000) {

			return executeSqlStatement("SELECT * FROM reportdefinition",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colReportDefinitionId = rs
									.findColumn("reportdefinitionid");
							int colProjectId = rs.findColumn("projectid");
							int colName = rs.findColumn("name");
							int colTitle = rs.findColumn("title");

							while (rs.next()) {
								DbReportDefinition reportDefinition = new DbReportDefinition(
										DbId.getId(rs, colReportDefinitionId),
										DbId.getId(rs, colProjectId),
										rs.getString(colName),
										rs.getString(colTitle));

								model.addDbPersistable(reportDefinition);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * No id column is read from this link table, so counterAndID numbers the rows 1, 2, 3 in read
	 * order and is passed as the first constructor argument. Without ORDER BY, which pair gets
	 * which number depends on the order in which the database returns rows.
	 */
	private boolean loadReportDefinitionMonitoredProperty() {
		if (model.getVersion() >= 42000) {

			return executeSqlStatement(
					"SELECT * FROM reportdefinition_monitoredproperty",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colReportDefinitionId = rs
									.findColumn("reportdefinitionid");
							int colMonitoredPropertyId = rs
									.findColumn("monitoredpropertyid");
							long counterAndID = 1;

							while (rs.next()) {
								DbReportDefinitionMonitoredProperty reportDefinitionMonitoredProperty = new DbReportDefinitionMonitoredProperty(
										counterAndID,
										DbId.getId(rs, colReportDefinitionId),
										DbId.getId(rs, colMonitoredPropertyId));

								model.addDbPersistable(reportDefinitionMonitoredProperty);
								counterAndID++;
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * triggerid is optional and read with getLong rather than DbId.getId; an absent column gives 0
	 * for every row.
	 */
	private boolean loadReportSchedulingData() {
		if (model.getVersion() >= 42000) {

			return executeSqlStatement("SELECT * FROM reportschedulingdata",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colReportSchedulingDataId = rs
									.findColumn("reportschedulingdataid");
							int colReportDefinitionId = rs
									.findColumn("reportdefinitionid");
							int colTriggerId;

							try {
								colTriggerId = rs.findColumn("triggerid");
							} catch (SQLException e) {
								colTriggerId = -1;
							}

							while (rs.next()) {
								long triggerId = (colTriggerId == -1) ? 0 : rs
										.getLong(colTriggerId);

								DbReportSchedulingData reportSchedulingData = new DbReportSchedulingData(
										DbId.getId(rs,
												colReportSchedulingDataId),
										DbId.getId(rs,
												colReportDefinitionId),
										triggerId);

								model.addDbPersistable(reportSchedulingData);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * Trigger rows contribute only their id. Schedules loaded later in loadAll refer to these ids.
	 */
	private boolean loadTrigger() {
		if (model.getVersion() >= 50000) {

			return executeSqlStatement("SELECT * FROM trigger",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colTriggerId = rs.findColumn("triggerid");

							while (rs.next()) {
								DbTrigger trigger = new DbTrigger(
										DbId.getId(rs, colTriggerId));

								model.addDbPersistable(trigger);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * The script content is read as one full string per row.
	 */
	private boolean loadScript() {
		if (model.getVersion() >= 50000) {

			return executeSqlStatement("SELECT * FROM script",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colScriptId = rs.findColumn("scriptid");
							int colProjectId = rs.findColumn("projectid");
							int colName = rs.findColumn("name");
							int colContent = rs.findColumn("content");

							while (rs.next()) {
								DbScript script = new DbScript(DbId.getId(rs,
										colScriptId), DbId.getId(rs,
										colProjectId), rs.getString(colName),
										rs.getString(colContent));

								model.addDbPersistable(script);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * Each task result keeps its project id, task name and output file path as text.
	 */
	private boolean loadTaskResult() {
		if (model.getVersion() >= 50000) {

			return executeSqlStatement("SELECT * FROM taskresult",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colTaskResultId = rs.findColumn("taskresultid");
							int colProjectId = rs.findColumn("projectid");
							int colTaskName = rs.findColumn("taskname");
							int colOutputFilePath = rs
									.findColumn("outputFilePath");

							while (rs.next()) {
								DbTaskResult taskResult = new DbTaskResult(
										DbId.getId(rs, colTaskResultId),
										DbId.getId(rs,
												colProjectId), rs.getString(colTaskName),
										rs.getString(colOutputFilePath));

								model.addDbPersistable(taskResult);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * Each schedule refers to a trigger and a project by id, along with the task name.
	 */
	private boolean loadTaskSchedule() {
		if (model.getVersion() >= 50000) {

			return executeSqlStatement("SELECT * FROM taskschedule",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colTaskScheduleId = rs
									.findColumn("taskscheduleid");
							int colTriggerId = rs.findColumn("triggerid");
							int colProjectId = rs.findColumn("projectid");
							int colTaskName = rs.findColumn("taskName");

							while (rs.next()) {
								DbTaskSchedule taskSchedule = new DbTaskSchedule(
										DbId.getId(rs, colTaskScheduleId),
										DbId.getId(rs, colTriggerId),
										DbId.getId(rs,
												colProjectId), rs.getString(colTaskName));

								model.addDbPersistable(taskSchedule);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * Each definition refers to a script, a device and a project by id.
	 */
	private boolean loadTaskDefinition() {
		if (model.getVersion() >= 50000) {

			return executeSqlStatement("SELECT * FROM taskdefinition",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colTaskDefinitionId = rs
									.findColumn("taskdefinitionid");
							int colScriptId = rs.findColumn("scriptid");
							int colDeviceId = rs.findColumn("deviceid");
							int colProjectId = rs.findColumn("projectid");
							int colTaskName = rs.findColumn("taskname");
							int colTaskType;

							// tasktype is optional. The task type defaults to 0 when the column is
							// absent.
							try {
								colTaskType = rs.findColumn("tasktype");
							} catch (SQLException e) {
								colTaskType = -1;
							}

							while (rs.next()) {
								int taskType = (colTaskType == -1) ? 0
										: rs.getInt(colTaskType);
								DbTaskDefinition taskDefinition = new DbTaskDefinition(
										DbId.getId(rs, colTaskDefinitionId),
										DbId.getId(rs, colScriptId),
										DbId.getId(rs, colDeviceId),
										DbId.getId(rs,
												colProjectId),
										rs.getString(colTaskName), taskType);

								model.addDbPersistable(taskDefinition);
							}
						}
					});
		} else {
			return true;
		}
	}

	/**
	 * As with the report link table, no id column is read, and counterAndID numbers the rows from
	 * 1 in read order. Each SNMP set keeps its MIB variable name, token, instance and value as
	 * strings.
	 */
	private boolean loadTaskDefinitionSnmpSets() {
		if (model.getVersion() >= 50000) {

			return executeSqlStatement(
					"SELECT * FROM taskdefinition_snmpsets",
					new ResultSetProcessor() {
						@Override
						public void process(ResultSet rs) throws SQLException {
							int colTaskDefinitionId = rs
									.findColumn("taskdefinitionid");
							int colMibVarName = rs.findColumn("mibvarname");
							int colVarNameToken = rs
									.findColumn("varnametoken");
							int colInstance = rs.findColumn("instance");
							int colValue = rs.findColumn("value");
							long counterAndID = 1;

							while (rs.next()) {
								DbTaskDefinitionSnmpSets taskDefinitionSnmpSets = new DbTaskDefinitionSnmpSets(
										counterAndID,
										DbId.getId(rs, colTaskDefinitionId),
										rs.getString(colMibVarName),
										rs.getString(colVarNameToken),
										rs.getString(colInstance),
										rs.getString(colValue));

								model.addDbPersistable(taskDefinitionSnmpSets);
								counterAndID++;
							}
						}
					});
		} else {
			return true;
		}
	}

	@SuppressWarnings("unused")
	private boolean loadDbPersistable(Class cl) {
		return executeSqlStatement("SELECT * FROM "
				+ DbPersistable.getTableName(cl), new ResultSetProcessor() {
			@Override
			public void process(ResultSet rs) throws SQLException {
				int colDeviceId = rs.findColumn("deviceid");
				int colPsmId = rs.findColumn("psmid");
				int colProjectId = rs.findColumn("projectid");

				while (rs.next()) {
					DbDevice device = new DbDevice(rs.getLong(colDeviceId),
							rs.getLong(colPsmId), rs.getLong(colProjectId));

					model.addDbPersistable(device);
				}
			}
		});
	}

	/**
	 * Runs one query and hands the open ResultSet to rsp, which must read everything it needs
	 * before returning because the set is closed right after. Only SQLException is caught: the
	 * statement text and stack trace are printed and the result is false. Any other exception
	 * propagates after the finally block has run.
	 */
	private boolean executeSqlStatement(String sqlStatement,
			ResultSetProcessor rsp) {
		Statement statement = null;
		ResultSet rs = null;

		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sqlStatement);
			rsp.process(rs);
		} catch (SQLException e) {
			System.out.println("Exception >>>> : " + sqlStatement);
			e.printStackTrace();
			return false;
		} finally {
			// Runs on success and on failure: the result set is closed, then the statement, then
			// the connection is committed. They share one try, so an exception at one step skips
			// the steps after it, and that exception is swallowed.
			try {
				if (rs != null) {
					rs.close();
				}
				if (statement != null) {
					statement.close();
				}
				// Commits after every read. If the connection is in auto-commit mode, JDBC throws
				// here and the exception is ignored.
				connection.commit();
			} catch (SQLException e) {

			}
		}

		return true;
	}

	/**
	 * Returns the row count of tableName, or 0 when the count query fails. For a missing table
	 * this yields 0, and the loader's own SELECT then fails and returns false.
	 */
	private int getNumberOfObjects(String tableName) {

		// A final list carries the result out of the anonymous class, which cannot assign to a
		// local variable of the enclosing method.
		final List<Integer> listForRetValue = new ArrayList<Integer>();

		if (!executeSqlStatement("SELECT COUNT (*) FROM " + tableName,
				new ResultSetProcessor() {
					@Override
					public void process(ResultSet rs) throws SQLException {
						// COUNT(*) yields one row. If next() found none, getInt throws
						// SQLException and the method returns 0.
						rs.next();
						listForRetValue.add(rs.getInt(1));
					}
				})) {
			return 0;
		}

		// After a successful query the list holds exactly one value.
		return ((listForRetValue.size() == 1) ? listForRetValue.get(0) : 0);
	}

}
