/*
 * Holds the records read from one database file in memory, with one HashMap per table keyed by
 * each record's dbId, plus header values such as vendor, schema version and two passwords. Records
 * enter through addDbPersistable, which finds the right map by reflection from the record's class
 * name plus "Map", so field names act as the link between record classes, table names and storage.
 * Getters mostly hand out copies of a map's values, while the print methods write a header,
 * per-table counts or full record dumps through a DbOperationOutputHandler. Password setters
 * decrypt depending on schemaVersion and vendor, so setVersion and setVendor must run before
 * setEditModePassword and setWebAccessPassword. A parent-to-children index of model containers is
 * built lazily on first request and then reused.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.OemInfo;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In-memory model of one database file, filled record by record and then queried or printed;
 * instances keep no link to the file itself beyond its stored name.
 */
@SuppressWarnings("CallToThreadDumpStack")
public class DatabaseModel {

  /**
   * String containing the path to the db file which has been read into this model.
   */
  private String filename;

  /**
   * String containing the name of the database.
   */
  private String database;

  /**
   * Name of vendor as contained in database.
   */
  private String vendor;

  /**
   * Schema version number.
   */
  private int schemaVersion;

  /**
   * Both start as empty strings, so printing before any setter runs shows '' rather than null.
   */
  private String editModePassword = "";
  private String webAccessPassword = "";

  /**
   * One map per table, keyed by dbId; a second record with the same dbId replaces the first.
   * Reflection reaches these fields by name, so each must be named exactly as the lookups build
   * it: for the table "IpMacAddr" the lookup in getDbPersistableClass expects "ipMacAddrMap".
   * Renaming a field makes its records unreachable through those lookups, with only a "no such
   * field" line on stderr.
   */
  private final HashMap<Long, DbSchemaVersion> schemaVersionMap = new HashMap<>();
  private final HashMap<Long, DbDbLog> dbLogMap = new HashMap<>();
  private final HashMap<Long, DbProject> projectMap = new HashMap<>();
  private final HashMap<Long, DbPsm> psmMap = new HashMap<>();
  private final HashMap<Long, DbMib> mibMap = new HashMap<>();
  private final HashMap<Long, DbSnmpConfigGuess> snmpConfigGuessMap = new HashMap<>();
  private final HashMap<Long, DbPropertyType> propertyTypeMap = new HashMap<>();
  private final HashMap<Long, DbUserDefPropertyType> userDefPropertyTypeMap = new HashMap<>();
  private final HashMap<Long, DbUserPrefs> userPrefsMap = new HashMap<>();
  private final HashMap<Long, DbUserPrefsProperty> userPrefsPropertyMap = new HashMap<>();
  private final HashMap<Long, DbEnumType> enumTypeMap = new HashMap<>();
  private final HashMap<Long, DbStatusConfiguration> statusConfigurationMap = new HashMap<>();
  private final HashMap<Long, DbStatusConfigEntry> statusConfigEntryMap = new HashMap<>();
  private final HashMap<Long, DbEvent> eventMap = new HashMap<>();
  private final HashMap<Long, DbDevice> deviceMap = new HashMap<>();
  private final HashMap<Long, DbIpMacAddr> ipMacAddrMap = new HashMap<>();
  private final HashMap<Long, DbModelContainer> modelContainerMap = new HashMap<>();
  private final HashMap<Long, DbModelStatus> modelStatusMap = new HashMap<>();
  private final HashMap<Long, DbHistoryValue> historyValueMap = new HashMap<>();
  private final HashMap<Long, DbGuiContainer> guiContainerMap = new HashMap<>();
  private final HashMap<Long, DbResourceData> resourceDataMap = new HashMap<>();
  private final HashMap<Long, DbMonitoredProperty> monitoredPropertyMap = new HashMap<>();
  private final HashMap<Long, DbReportDefinition> reportDefinitionMap = new HashMap<>();
  private final HashMap<Long, DbReportDefinitionMonitoredProperty> reportDefinitionMonitoredPropertyMap = new HashMap<>();
  private final HashMap<Long, DbReportSchedulingData> reportSchedulingDataMap = new HashMap<>();
  private final HashMap<Long, DbTrigger> triggerMap = new HashMap<>();
  private final HashMap<Long, DbScript> scriptMap = new HashMap<>();
  private final HashMap<Long, DbTaskResult> taskResultMap = new HashMap<>();
  private final HashMap<Long, DbTaskSchedule> taskScheduleMap = new HashMap<>();
  private final HashMap<Long, DbTaskDefinition> taskDefinitionMap = new HashMap<>();
  private final HashMap<Long, DbTaskDefinitionSnmpSets> taskDefinitionSnmpSetsMap = new HashMap<>();

  /**
   * Plain list, so isSpecialModelContainer scans it linearly and the same id may be added more
   * than once without effect on the answer.
   */
  private final List<Long> specialModelContainerList = new ArrayList<>(); // will grow on demand

  /**
   * A list of table names.
   */
  private static List<String> listOfTableNames = null;

  /**
   * A map mapping table names to objects derived from {@link DbPersistable}.
   */
  private final HashMap<String, Class> tableName2ClassMap = new HashMap<>(); // key: String (table name); value: Class

  /**
   * Each entry, with its first letter lowered and "Map" appended, names one of the map fields
   * above; getDbPersistableClass depends on that. The order here is the order getTableNames
   * returns and matches the order of the counts in printModelInfo.
   */
  private static final String[] TABLES_NAMES_ARRAY
          = {"SchemaVersion",
             "DbLog",
             "Project",
             "Psm",
             "Mib",
             "SnmpConfigGuess",
             "PropertyType",
             "EnumType",
             "UserDefPropertyType",
             "UserPrefs",
             "UserPrefsProperty",
             "StatusConfiguration",
             "StatusConfigEntry",
             "Event",
             "Device",
             "IpMacAddr",
             "ModelContainer",
             "HistoryValue",
             "ModelStatus",
             "GuiContainer",
             "ResourceData",
             "MonitoredProperty",
             "ReportDefinition",
             "ReportDefinitionMonitoredProperty",
             "ReportSchedulingData",
             "Trigger",
             "Script",
             "TaskResult",
             "TaskSchedule",
             "TaskDefinition",
             "TaskDefinitionSnmpSets"};

  /**
   * Lazily built cache from parent model container id to its children; null until
   * getModelContainersByParentId first runs.
   */
  Map<Long, Collection<DbModelContainer>> modelContainersByParentId;
  
  /**
   * Note: requires that none of the model container's attributes change.
   */
  public Map<Long, Collection<DbModelContainer>> getModelContainersByParentId() {
    // Built only once: containers added to modelContainerMap after the first call never appear in
    // this index.
    if (modelContainersByParentId == null) {
      modelContainersByParentId = new HashMap<>();
      for (DbModelContainer mc : getModelContainerList()) {
        // Children are grouped by their parent id, so containers 5 and 6 that both name parent 1
        // end up as {1: [5, 6]}; their order in the list follows the HashMap's iteration order.
        long parentId = mc.getParentModelContainerId();
        Collection<DbModelContainer> children = modelContainersByParentId.get(parentId);
        if (children == null) {
          children = new ArrayList<>();
          modelContainersByParentId.put(parentId, children);
        }
        children.add(mc);
      }
    }
    // The internal map and its lists are returned directly, so a caller that changes them changes
    // the cache seen by every later caller.
    return modelContainersByParentId;
  }

  /**
   * Prints main info about the current model: filename, date and dbLog info.
   *
   * @param showPasswords if set to true passwords in model will be printed in
   * cleartext.
   * @param testCaseName test case name which will be printed to output.
   * @param outputHandler the output handler for the output of the log info.
   */
  public void printModelMainInfo(final String origFileName, final DbOperationOutputHandler outputHandler, boolean showPasswords, String testCaseName) {
    // first and most important: print filename
    if (getFilename() != null) {
      // The name is printed only when setFilename has been called with a non-null value.
      outputHandler.printInfo("Filename: " + getFilename());
    }
    // Prints "Database: null" when setDatabase was never called.
    outputHandler.printInfo("Database: " + database);
    // print some additional info
    outputHandler.printInfo("Date: " + (new Date()).toString());
    // A null test case name omits the line entirely rather than printing "null".
    if (testCaseName != null) {
      outputHandler.printInfo("Testcase: " + testCaseName);
    }
    
    printSeparator(outputHandler);

    outputHandler.printInfo("Vendor: " + vendor);
    outputHandler.printInfo("Schema Version: " + schemaVersion);
    // The program version is looked up from vendor and schema version together, so both should be
    // set before this is called.
    outputHandler.printInfo("Program Version: " + OemInfo.getProgramVersionInfo(vendor, schemaVersion));
    
    // These lines go to the GUI channel of the handler, separate from printInfo; the ${...}
    // markers are passed through unchanged.
    outputHandler.showGuiInfo("DATABASE_INFO");
    outputHandler.showGuiInfo("  -${VENDOR}: " + vendor);
    outputHandler.showGuiInfo("  -${DB_VERSION}: " + schemaVersion);
    
    if (showPasswords) {
      // Schema versions below 60000 print both passwords, so 59999 shows them and 60000 prints the
      // "No more" line instead.
      if (schemaVersion < 60000) {
        outputHandler.printInfo("Editmode Password: '" + editModePassword + "'");
        outputHandler.printInfo("Webaccess Password: '" + webAccessPassword + "'");
      }
      else {
        outputHandler.printInfo("No more Editmode and Webaccess passwords");
      }
    }
    
    // print the contents of the dblog block from the database
    printSeparator(outputHandler);
    // The log records are copied into a new list so sorting does not touch dbLogMap; this is the
    // only table printed in sorted order.
    List<DbDbLog> list = new ArrayList<>();
    list.addAll(dbLogMap.values());
    // The order comes from DbPersistableComparator, unlike the other tables, which print in
    // HashMap order.
    Collections.sort(list, new DbPersistableComparator());
    for (DbDbLog dbLog : list) {
      outputHandler.printInfo(dbLog.toString());
    }
    
    printSeparator(outputHandler);
  }

  /**
   * Prints the number of entries in each of the maps.
   *
   * @param outputHandler the output handler for the output.
   */
  public void printModelInfo(final DbOperationOutputHandler outputHandler) {
    // Counts follow the order of TABLES_NAMES_ARRAY, and a separator closes the block.
    outputHandler.printInfo("Number of SchemaVersion: " + schemaVersionMap.values().size());
    outputHandler.printInfo("Number of DbLog: " + dbLogMap.values().size());
    outputHandler.printInfo("Number of Project: " + projectMap.values().size());
    outputHandler.printInfo("Number of Psm: " + psmMap.values().size());
    outputHandler.printInfo("Number of Mib: " + mibMap.values().size());
    outputHandler.printInfo("Number of SnmpConfigGuess: " + snmpConfigGuessMap.values().size());
    outputHandler.printInfo("Number of PropertyType: " + propertyTypeMap.values().size());
    outputHandler.printInfo("Number of EnumType: " + enumTypeMap.values().size());
    outputHandler.printInfo("Number of UserDefPropertyType: " + userDefPropertyTypeMap.values().size());
    outputHandler.printInfo("Number of UserPrefs: " + userPrefsMap.values().size());
    outputHandler.printInfo("Number of UserPrefsProperty: " + userPrefsPropertyMap.values().size());
    outputHandler.printInfo("Number of StatusConfiguration: " + statusConfigurationMap.values().size());
    outputHandler.printInfo("Number of StatusConfigEntry: " + statusConfigEntryMap.values().size());
    outputHandler.printInfo("Number of Event: " + eventMap.values().size());
    outputHandler.printInfo("Number of Device: " + deviceMap.values().size());
    outputHandler.printInfo("Number of IpMacAddr: " + ipMacAddrMap.values().size());

    outputHandler.printInfo("Number of ModelContainer: " + modelContainerMap.values().size());
    outputHandler.printInfo("Number of HistoryValue: " + historyValueMap.values().size());
    outputHandler.printInfo("Number of ModelStatus: " + modelStatusMap.values().size());
    outputHandler.printInfo("Number of GuiContainer: " + guiContainerMap.values().size());
    outputHandler.printInfo("Number of ResourceData: " + resourceDataMap.values().size());
    outputHandler.printInfo("Number of MonitoredProperty: " + monitoredPropertyMap.values().size());
    outputHandler.printInfo("Number of ReportDefinition: " + reportDefinitionMap.values().size());
    outputHandler.printInfo("Number of ReportDefinitionMonitoredProperty: " + reportDefinitionMonitoredPropertyMap.values().size());
    outputHandler.printInfo("Number of ReportSchedulingData: " + reportSchedulingDataMap.values().size());
    outputHandler.printInfo("Number of Trigger: " + triggerMap.values().size());
    outputHandler.printInfo("Number of Script: " + scriptMap.values().size());
    outputHandler.printInfo("Number of TaskResult: " + taskResultMap.values().size());
    outputHandler.printInfo("Number of TaskSchedule: " + taskScheduleMap.values().size());
    outputHandler.printInfo("Number of TaskDefinition: " + taskDefinitionMap.values().size());
    outputHandler.printInfo("Number of TaskDefinitionSnmpSets: " + taskDefinitionSnmpSetsMap.values().size());

    printSeparator(outputHandler);
  }

  /**
   * Dumps every record of each table through toString, one group per table followed by a
   * separator, in HashMap order within a group. SchemaVersion, DbLog, UserPrefs and
   * UserPrefsProperty records are not part of this dump; the log is printed by printModelMainInfo
   * instead.
   */
  public void printModel(final DbOperationOutputHandler outputHandler) {
    for (DbProject project : projectMap.values()) {
      outputHandler.printInfo(project.toString());
    }
    printSeparator(outputHandler);

    for (DbPsm psm : psmMap.values()) {
      outputHandler.printInfo(psm.toString());
    }
    printSeparator(outputHandler);

    for (DbMib mib : mibMap.values()) {
      outputHandler.printInfo(mib.toString());
    }
    printSeparator(outputHandler);

    for (DbSnmpConfigGuess snmpConfigGuess : snmpConfigGuessMap.values()) {
      outputHandler.printInfo(snmpConfigGuess.toString());
    }
    printSeparator(outputHandler);

    for (DbPropertyType propertyType : propertyTypeMap.values()) {
      outputHandler.printInfo(propertyType.toString());
    }
    printSeparator(outputHandler);

    for (DbEnumType enumType : enumTypeMap.values()) {
      outputHandler.printInfo(enumType.toString());
    }
    printSeparator(outputHandler);

    for (DbUserDefPropertyType userDefPropertyType : userDefPropertyTypeMap.values()) {
      outputHandler.printInfo(userDefPropertyType.toString());
    }
    printSeparator(outputHandler);

    for (DbStatusConfiguration statusConfiguration : statusConfigurationMap.values()) {
      outputHandler.printInfo(statusConfiguration.toString());
    }
    printSeparator(outputHandler);

    for (DbStatusConfigEntry statusConfigEntry : statusConfigEntryMap.values()) {
      outputHandler.printInfo(statusConfigEntry.toString());
    }
    printSeparator(outputHandler);

    for (DbEvent event : eventMap.values()) {
      outputHandler.printInfo(event.toString());
    }
    printSeparator(outputHandler);

    for (DbDevice device : deviceMap.values()) {
      outputHandler.printInfo(device.toString());
    }
    printSeparator(outputHandler);

    for (DbIpMacAddr ipMacAddr : ipMacAddrMap.values()) {
      outputHandler.printInfo(ipMacAddr.toString());
    }
    printSeparator(outputHandler);

    for (DbModelContainer mc : modelContainerMap.values()) {
      outputHandler.printInfo(mc.toString());
    }
    printSeparator(outputHandler);

    for (DbHistoryValue historyValue : historyValueMap.values()) {
      outputHandler.printInfo(historyValue.toString());
    }
    printSeparator(outputHandler);

    for (DbModelStatus ms : modelStatusMap.values()) {
      outputHandler.printInfo(ms.toString());
    }
    printSeparator(outputHandler);

    for (DbGuiContainer gc : guiContainerMap.values()) {
      outputHandler.printInfo(gc.toString());
    }
    printSeparator(outputHandler);

    for (DbResourceData resourceData : resourceDataMap.values()) {
      outputHandler.printInfo(resourceData.toString());
    }
    printSeparator(outputHandler);

    for (DbMonitoredProperty monitoredProperty : monitoredPropertyMap.values()) {
      outputHandler.printInfo(monitoredProperty.toString());
    }
    printSeparator(outputHandler);

    for (DbReportDefinition reportDefinition : reportDefinitionMap.values()) {
      outputHandler.printInfo(reportDefinition.toString());
    }
    printSeparator(outputHandler);

    for (DbReportDefinitionMonitoredProperty reportDefinitionMonitoredProperty : reportDefinitionMonitoredPropertyMap.values()) {
      outputHandler.printInfo(reportDefinitionMonitoredProperty.toString());
    }
    printSeparator(outputHandler);

    for (DbReportSchedulingData reportSchedulingData : reportSchedulingDataMap.values()) {
      outputHandler.printInfo(reportSchedulingData.toString());
    }
    printSeparator(outputHandler);

    for (DbTrigger trigger : triggerMap.values()) {
      outputHandler.printInfo(trigger.toString());
    }
    printSeparator(outputHandler);

    for (DbScript script : scriptMap.values()) {
      outputHandler.printInfo(script.toString());
    }
    printSeparator(outputHandler);

    for (DbTaskResult taskResult : taskResultMap.values()) {
      outputHandler.printInfo(taskResult.toString());
    }
    printSeparator(outputHandler);

    for (DbTaskSchedule taskSchedule : taskScheduleMap.values()) {
      outputHandler.printInfo(taskSchedule.toString());
    }
    printSeparator(outputHandler);

    for (DbTaskDefinition taskDefinition : taskDefinitionMap.values()) {
      outputHandler.printInfo(taskDefinition.toString());
    }
    printSeparator(outputHandler);

    for (DbTaskDefinitionSnmpSets taskDefinitionSnmpSets : taskDefinitionSnmpSetsMap.values()) {
      outputHandler.printInfo(taskDefinitionSnmpSets.toString());
    }
    printSeparator(outputHandler);
  }

  // PROJECT
  // ================================================================================
  public List<DbSchemaVersion> getSchemaVersionList() {
    // List getters return a new ArrayList, so callers may sort or edit the list without changing
    // the map; the record objects inside are still shared.
    return new ArrayList<>(schemaVersionMap.values());
  }

  public List<DbDbLog> getDbLogList() {
    return new ArrayList<>(dbLogMap.values());
  }

  /**
   * Single-record getters box the id to Long and return null when no record with that dbId was
   * added.
   */
  public DbProject getProject(final long dbId) {
    return projectMap.get(dbId);
  }

  public List<DbProject> getProjectList() {
    return new ArrayList<>(projectMap.values());
  }

  // PSM
  // ================================================================================
  public DbPsm getPsm(final long dbId) {
    return psmMap.get(dbId);
  }

  public List<DbPsm> getPsmList() {
    return new ArrayList<>(psmMap.values());
  }

  // MIB
  // ================================================================================
  public DbMib getMib(final long dbId) {
    return mibMap.get(dbId);
  }

  public List<DbMib> getMibList() {
    return new ArrayList<>(mibMap.values());
  }

  // SnmpConfigGuess
  // ================================================================================
  public DbSnmpConfigGuess getSnmpConfigGuess(final long dbId) {
    return snmpConfigGuessMap.get(dbId);
  }

  public List<DbSnmpConfigGuess> getSnmpConfigGuessList() {
    return new ArrayList<>(snmpConfigGuessMap.values());
  }

  // PropertyType
  // ================================================================================
  public DbPropertyType getPropertyType(final long dbId) {
    return propertyTypeMap.get(dbId);
  }

  public List<DbPropertyType> getPropertyTypeList() {
    return new ArrayList<>(propertyTypeMap.values());
  }

  // EnumType
  // ================================================================================
  public DbEnumType getEnumType(final long dbId) {
    return enumTypeMap.get(dbId);
  }

  public List<DbEnumType> getEnumTypeList() {
    return new ArrayList<>(enumTypeMap.values());
  }

  // UserDefPropertyType
  // ================================================================================
  public DbUserDefPropertyType getUserDefPropertyType(final long dbId) {
    return userDefPropertyTypeMap.get(dbId);
  }

  public List<DbUserDefPropertyType> getUserDefPropertyTypeList() {
    return new ArrayList<>(userDefPropertyTypeMap.values());
  }

  // UserPrefs
  // ================================================================================
  public DbUserPrefs getUserPrefs(final long dbId) {
    return userPrefsMap.get(dbId);
  }

  public List<DbUserPrefs> getUserPrefsList() {
    return new ArrayList<>(userPrefsMap.values());
  }

  // UserPrefsProperty
  // ================================================================================
  public DbUserPrefsProperty getUserPrefsProperty(final long dbId) {
    return userPrefsPropertyMap.get(dbId);
  }

  public List<DbUserPrefsProperty> getUserPrefsPropertyList() {
    return new ArrayList<>(userPrefsPropertyMap.values());
  }

  // StatusConfiguration
  // ================================================================================
  public DbStatusConfiguration getStatusConfiguration(final long dbId) {
    return statusConfigurationMap.get(dbId);
  }

  public List<DbStatusConfiguration> getStatusConfigurationList() {
    return new ArrayList<>(statusConfigurationMap.values());
  }

  // StatusConfigEntry
  // ================================================================================
  public DbStatusConfigEntry getStatusConfigEntry(final long dbId) {
    return statusConfigEntryMap.get(dbId);
  }

  public List<DbStatusConfigEntry> getStatusConfigEntryList() {
    return new ArrayList<>(statusConfigEntryMap.values());
  }

  // Event
  // ================================================================================
  public DbEvent getEvent(final long dbId) {
    return eventMap.get(dbId);
  }

  public List<DbEvent> getEventList() {
    return new ArrayList<>(eventMap.values());
  }

  // Device
  // ================================================================================
  public DbDevice getDevice(final long dbId) {
    return deviceMap.get(dbId);
  }

  public List<DbDevice> getDeviceList() {
    return new ArrayList<>(deviceMap.values());
  }

  // IpMacAddr
  // ================================================================================
  public DbIpMacAddr getIpMacAddr(final long dbId) {
    return ipMacAddrMap.get(dbId);
  }

  public List<DbIpMacAddr> getIpMacAddrList() {
    return new ArrayList<>(ipMacAddrMap.values());
  }

  // ModelContainer
  // ================================================================================
  public DbModelContainer getModelContainer(final long dbId) {
    return modelContainerMap.get(dbId);
  }

  /**
   * Unlike the other list getters, this returns the map's live values view: it reflects later
   * additions, and removing through it removes from modelContainerMap.
   */
  public Collection<DbModelContainer> getModelContainerList() {
    return modelContainerMap.values();
  }

  // HistoryValue
  // ================================================================================
  public DbHistoryValue getHistoryValue(final long dbId) {
    return historyValueMap.get(dbId);
  }

  public List<DbHistoryValue> getHistoryValueList() {
    return new ArrayList<>(historyValueMap.values());
  }

  // ModelStatus
  // ================================================================================
  public DbModelStatus getModelStatus(final long dbId) {
    return modelStatusMap.get(dbId);
  }

  public List<DbModelStatus> getModelStatusList() {
    return new ArrayList<>(modelStatusMap.values());
  }

  // GuiContainer
  // ================================================================================
  public DbGuiContainer getGuiContainer(final long dbId) {
    return guiContainerMap.get(dbId);
  }

  public List<DbGuiContainer> getGuiContainerList() {
    return new ArrayList<>(guiContainerMap.values());
  }

  // ResourceData
  // ================================================================================
  public DbResourceData getResourceData(final long dbId) {
    return resourceDataMap.get(dbId);
  }

  public List<DbResourceData> getResourceDataList() {
    return new ArrayList<>(resourceDataMap.values());
  }

  // MonitoredProperty
  // ================================================================================
  public DbMonitoredProperty getMonitoredProperty(final long dbId) {
    return monitoredPropertyMap.get(dbId);
  }

  public List<DbMonitoredProperty> getMonitoredPropertyList() {
    return new ArrayList<>(monitoredPropertyMap.values());
  }

  // ReportDefinition
  // ================================================================================
  public DbReportDefinition getReportDefinition(final long dbId) {
    return reportDefinitionMap.get(dbId);
  }

  public List<DbReportDefinition> getReportDefinitionList() {
    return new ArrayList<>(reportDefinitionMap.values());
  }

  // ReportDefinitionMonitoredProperty
  // ================================================================================
  public DbReportDefinitionMonitoredProperty getReportDefinitionMonitoredProperty(final long dbId) {
    return reportDefinitionMonitoredPropertyMap.get(dbId);
  }

  public List<DbReportDefinitionMonitoredProperty> getReportDefinitionMonitoredPropertyList() {
    return new ArrayList<>(reportDefinitionMonitoredPropertyMap.values());
  }

  // ReportSchedulingData
  // ================================================================================
  public DbReportSchedulingData getReportSchedulingData(final long dbId) {
    return reportSchedulingDataMap.get(dbId);
  }

  public List<DbReportSchedulingData> getReportSchedulingDataList() {
    return new ArrayList<>(reportSchedulingDataMap.values());
  }

  // Trigger
  // ================================================================================
  public DbTrigger getTrigger(final long dbId) {
    return triggerMap.get(dbId);
  }

  public List<DbTrigger> getTriggerList() {
    return new ArrayList<>(triggerMap.values());
  }

  // Script
  // ================================================================================
  public DbScript getScript(final long dbId) {
    return scriptMap.get(dbId);
  }

  public List<DbScript> getScriptList() {
    return new ArrayList<>(scriptMap.values());
  }

  // TaskResult
  // ================================================================================
  public DbTaskResult getTaskResult(final long dbId) {
    return taskResultMap.get(dbId);
  }

  public List<DbTaskResult> getTaskResultList() {
    return new ArrayList<>(taskResultMap.values());
  }

  // TaskSchedule
  // ================================================================================
  public DbTaskSchedule getTaskSchedule(final long dbId) {
    return taskScheduleMap.get(dbId);
  }

  public List<DbTaskSchedule> getTaskScheduleList() {
    return new ArrayList<>(taskScheduleMap.values());
  }

  // TaskDefinition
  // ================================================================================
  public DbTaskDefinition getTaskDefinition(final long dbId) {
    return taskDefinitionMap.get(dbId);
  }

  public List<DbTaskDefinition> getTaskDefinitionList() {
    return new ArrayList<>(taskDefinitionMap.values());
  }

  // TaskDefinitionSnmpSets
  // ================================================================================
  public DbTaskDefinitionSnmpSets getTaskDefinitionSnmpSets(final long dbId) {
    return taskDefinitionSnmpSetsMap.get(dbId);
  }

  public List<DbTaskDefinitionSnmpSets> getTaskDefinitionSnmpSetsList() {
    return new ArrayList<>(taskDefinitionSnmpSetsMap.values());
  }

  // ================================================================================

  /**
   * Returns a list of the names of the persistable objects.
   *
   * @param lowerCase set to true if table names in list shall be in lower case.
   * @return a list of the names of the persistable objects.
   */
  public static List<String> getTableNames(boolean lowerCase) {
    // The lower-case path copies into a new ArrayList first because toLowerCase rewrites the list
    // in place and Arrays.asList writes through to TABLES_NAMES_ARRAY. The other path returns a
    // fixed-size list backed by that static array, so calling set on it would alter the names seen
    // by every caller.
    return lowerCase ? toLowerCase(new ArrayList<>(Arrays.asList(TABLES_NAMES_ARRAY))) : Arrays.asList(TABLES_NAMES_ARRAY);
  }

  /**
   * Resolves a table name to the runtime class of its records and caches the answer in
   * tableName2ClassMap. The class is taken from a stored record, so nothing can be resolved for a
   * table until at least one of its records has been added.
   */
  public Class getDbPersistableClass(String tableName) {
    Class ret = tableName2ClassMap.get(tableName);
    if (ret == null) {
      // Builds the field name by lowering only the first character: "TaskDefinitionSnmpSets"
      // becomes "taskDefinitionSnmpSetsMap". An empty name makes substring throw
      // StringIndexOutOfBoundsException, and a null name throws NullPointerException.
      String mapFieldName = tableName.substring(0, 1).toLowerCase(Locale.ROOT) + tableName.substring(1) + "Map";
      try {
        Field field = getClass().getDeclaredField(mapFieldName);
        HashMap<Long, DbPersistable> map = (HashMap<Long, DbPersistable>) field.get(this);
        // An empty map yields null and is not cached, so a later call after records are added
        // tries again.
        if (!map.isEmpty()) {
          // Any record in the map serves, since all entries of one table are expected to share a
          // class.
          ret = map.values().iterator().next().getClass();
          tableName2ClassMap.put(tableName, ret);
        }
      }
      catch (NoSuchFieldException e) {
        // Unknown table names only print to stderr and return null, so callers must handle a null
        // result.
        System.err.println("no such field: " + mapFieldName);
      }
      catch (IllegalAccessException e) {
        System.err.println("illegal access to field: " + mapFieldName);
      }
    }
    return ret;
  }

  /**
   * Stores the record under its dbId in the map chosen by its class; a duplicate dbId overwrites.
   * When no matching map field exists the record is dropped after a stderr message. The
   * modelContainersByParentId cache is not updated here.
   */
  public void addDbPersistable(DbPersistable object) {
    HashMap<Long, DbPersistable> map = getMapDbPersistable(object);
    if (map != null) {
      map.put(object.getDbId(), object);
    }
  }

  @SuppressWarnings({"unchecked", "CallToThreadDumpStack"})
  private HashMap<Long, DbPersistable> getMapDbPersistable(DbPersistable object) {
    Class cl = object.getClass();
    String mapFieldName = DbPersistable.getClassName(cl) + "Map";
    try {
      Field field = getClass().getDeclaredField(mapFieldName);
      // Unchecked cast: the field's declared value type is a specific subclass, but the reflective
      // access lets any DbPersistable be put into it.
      return (HashMap<Long, DbPersistable>) field.get(this);
    }
    catch (NoSuchFieldException e) {
      System.err.println("no such field: " + mapFieldName);
    }
    catch (IllegalAccessException e) {
      System.err.println("illegal access to field: " + mapFieldName);
    }
    return null;
  }
  

  @SuppressWarnings({"unchecked", "CallToThreadDumpStack"})
  public void initMapDbPersistable(Class cl, int initialCapacity) {
    String mapFieldName = DbPersistable.getClassName(cl) + "Map";
    try {
      Field field = getClass().getDeclaredField(mapFieldName);
      HashMap<Long, DbPersistable> map = (HashMap<Long, DbPersistable>) field.get(this);
      if (map.isEmpty()) {
        map = new HashMap<>(initialCapacity);
      }
    }
    catch (NoSuchFieldException e) {
      System.err.println("no such field: " + mapFieldName);
    }
    catch (IllegalAccessException e) {
      System.err.println("illegal access to field: " + mapFieldName);
    }
  }

  public String getVendor() {
    return vendor;
  }

  /**
   * The vendor is stored even when no encryption key is known for it; the check only reports the
   * problem on stdout. decryptPassword later looks up the same key.
   */
  public void setVendor(String vendor) {
    this.vendor = vendor;
    String passwordEncryptionKey = OemInfo.getPasswordEncryptionKey(vendor);
    if (passwordEncryptionKey == null) {
      System.out.println("Error: getPasswordEncryptionKey(): unknown vendor: " + vendor);
    }
  }

  public int getVersion() {
    return schemaVersion;
  }

  /**
   * Must be called before the password setters, which decide whether to decrypt based on this
   * value.
   */
  public void setVersion(int schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  public void addSpecialModelContainer(long modelContainerId) {
    specialModelContainerList.add(modelContainerId);
  }

  /**
   * Linear scan of the list; ids are boxed to Long for the comparison.
   */
  public boolean isSpecialModelContainer(long modelContainerId) {
    return specialModelContainerList.contains(modelContainerId);
  }

  /**
   * Follows GUI container to model status to model container. For example, GUI container 7 with
   * model status 3, whose model container is 12, returns 12. Returns 0 when the id is not
   * positive, either record is missing, or the status id is not positive.
   */
  public long getModelContainerForGuiContainer(long guiContainerId) {
    if (guiContainerId > 0) {
      DbGuiContainer gc = getGuiContainer(guiContainerId);
      if (gc != null) {
        long modelStatusId = gc.getModelStatusId();
        if (modelStatusId > 0) {
          DbModelStatus ms = getModelStatus(modelStatusId);
          if (ms != null) {
            return ms.getModelContainerId();
          }
        }
      }
    }
    return 0;
  }

  public String getEditModePassword() {
    return editModePassword;
  }

  /**
   * From schema version 42000 the stored value is treated as encrypted and decrypted here; below
   * that it is kept as given. With version 41999 the argument is stored unchanged.
   */
  public void setEditModePassword(String password) {
    if (schemaVersion >= 42000) {
      password = decryptPassword(password);
    }
    // Stored after possible decryption, so getEditModePassword returns the decrypted text.
    editModePassword = password;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public String getWebAccessPassword() {
    return webAccessPassword;
  }

  /**
   * Same version rule as the edit mode password: decrypted from 42000 on, kept as given below it.
   */
  public void setWebAccessPassword(String password) {
    if (schemaVersion >= 42000) {
      password = decryptPassword(password);
    }
    webAccessPassword = password;
  }

  /**
   * Uses the vendor's key from OemInfo, so setVendor must have run first. Malformed hex input or a
   * crypto failure is logged at SEVERE and the input is returned unchanged, so the stored password
   * may then be the encrypted text.
   */
  private String decryptPassword(String encryptedPassword) {
    String encryptionKey = OemInfo.getPasswordEncryptionKey(vendor);
    try {
      return (new PasswordEncryption(encryptionKey)).decrypt(encryptedPassword);
    }
    catch (MalformedHexstringException | GeneralSecurityException ex) {
      Logger.getLogger(DatabaseModel.class.getName()).log(Level.SEVERE, null, ex);
    }
    return encryptedPassword; // just return password as is in case of any error     
  }
  
  /**
   * Shared separator line written between sections of all print methods.
   */
  private static void printSeparator(final DbOperationOutputHandler outputHandler) {
    outputHandler.printInfo("----------------------------------------");
  }

  public void setFilename(final String filename) {
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }
  
  /**
   * Changes the given list in place through its iterator and returns the same list, so it needs a
   * list that supports set.
   */
  private static List<String> toLowerCase(final List<String> strList) {
    ListIterator<String> iterator = strList.listIterator();
    while (iterator.hasNext()) {
      // Locale.ROOT keeps the names ASCII; under a Turkish default locale, for example,
      // "IpMacAddr" would become a name starting with a dotless i.
      iterator.set(iterator.next().toLowerCase(Locale.ROOT));
    }
    return strList;
  }
  
}
