/*
 * Runs referential and consistency checks over an in-memory DatabaseModel and records each finding
 * in a TestResultHolder. check() calls one private method per entity list in a fixed order. Each
 * method walks the model's list, resolves foreign ids through the model's lookup getters, and
 * records either an OK count or an INFO, WARNING or ERROR result. Some failures also queue the
 * object in the holder for removal or repair, or queue a model container for a history buffer fix;
 * no rows are changed here. checkProject registers special model containers in the model, and
 * checkModelContainer reads them later, so the call order in check() matters.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.common.utils.CollectionHelper;
import com.renvaza.tool.dbcheck.OemInfo;
import com.renvaza.tool.dbcheck.UserOptions;
import com.renvaza.tool.dbcheck.load.DbId;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbDevice;
import com.renvaza.tool.dbcheck.model.DbEnumType;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbHistoryValue;
import com.renvaza.tool.dbcheck.model.DbIpMacAddr;
import com.renvaza.tool.dbcheck.model.DbMib;
import com.renvaza.tool.dbcheck.model.DbModelContainer;
import com.renvaza.tool.dbcheck.model.DbModelStatus;
import com.renvaza.tool.dbcheck.model.DbMonitoredProperty;
import com.renvaza.tool.dbcheck.model.DbProject;
import com.renvaza.tool.dbcheck.model.DbPropertyType;
import com.renvaza.tool.dbcheck.model.DbPsm;
import com.renvaza.tool.dbcheck.model.DbReportDefinition;
import com.renvaza.tool.dbcheck.model.DbReportDefinitionMonitoredProperty;
import com.renvaza.tool.dbcheck.model.DbReportSchedulingData;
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
import com.renvaza.tool.dbcheck.model.DbUserPrefsProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Performs the model-wide checks. model, testResults and printInfo come from AbstractCheck, and
 * this class adds only the userOptions that decide how oversized history buffers are handled.
 * Apart from checkProject marking special model containers in the model, every check only reads
 * the model and reports to testResults.
 */
public class CheckDatabaseModel extends AbstractCheck {

    /**
     * Starts as a default UserOptions, but the constructor always overwrites it with the caller's
     * instance. Only setHistoryBufferSizeToDefault is read, in checkModelContainer.
     */
    UserOptions userOptions = new UserOptions();

    /**
     * Hands the model and results holder to AbstractCheck, then keeps the options that choose
     * between INFO and WARNING for large history buffers.
     */
    public CheckDatabaseModel(DatabaseModel model, TestResultHolder testResults, UserOptions userOptions) {
        super(model, testResults);
        this.userOptions = userOptions;
    }

    /**
     * Runs every entity check once, in this order, and results accumulate in testResults across
     * all of them. checkProject must stay before checkModelContainer. It registers the model
     * containers behind the project's maps as special, and checkModelContainer exempts those from
     * its parent, device and property type rules. If the order were swapped, those containers
     * would be judged by rules they are meant to skip.
     */
    @Override
    public void check() {
        checkSchemaVersion();
        checkProject();
        checkDevice();
        checkIpMacAddr();
        // Relies on the special containers registered by checkProject, two calls earlier.
        checkModelContainer();
        checkHistoryValue();
        checkModelStatus();
        checkGuiContainer();
        checkPsm();
        checkMib();
        checkSnmpConfigGuess();
        checkPropertyType();
        checkEnumType();
        checkUserDefPropertyType();
        checkStatusConfiguration();
        checkStatusConfigEntry();
        checkMonitoredProperty();
        checkReportDefinition();
        checkReportDefinitionMonitoredProperty();
        checkReportSchedulingData();
        checkTrigger();
        checkScript();
        checkTaskResult();
        checkTaskSchedule();
        checkTaskDefinition();
        checkTaskDefinitionSnmpSets();
        checkUserPrefs();
        checkUserPrefsProperty();
    }

    /**
     * Follows the pattern used by most single-reference checks here. The null marker, zero and a
     * failed lookup are tested in that order; the first failure records one ERROR, and continue
     * skips the rest for that row. Only an entry that passes all three adds an OK. Nothing is
     * queued for removal, so broken entries are only reported.
     */
    private void checkStatusConfigEntry() {
        printInfo("Model.checkStatusConfigEntry");
        for (DbStatusConfigEntry statusConfigEntry : model.getStatusConfigEntryList()) {
            long statusConfigurationId = statusConfigEntry.getStatusConfigurationId();
            if (DbId.isNull(statusConfigurationId)) {
                testResults.testResult(TestResult.Category.ERROR, "StatusConfigEntry", "StatusConfigurationId is null", statusConfigEntry);
                continue;
            }

            if (statusConfigurationId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "StatusConfigEntry", "StatusConfigurationId is 0", statusConfigEntry);
                continue;
            }

            if (model.getStatusConfiguration(statusConfigurationId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "StatusConfigEntry", "StatusConfiguration not found", statusConfigEntry);
                continue;
            }

            // testResultOk takes only the category name, so OK results are counted per category
            // rather than tied to an object.
            testResults.testResultOk("StatusConfigEntry");
        }
    }

    /**
     * Checks two independent references. The Psm test uses else-if rather than continue, so a bad
     * PsmId still lets the PropertyTypeId be checked. Every Psm failure also queues the row for
     * removal, while PropertyType failures are only reported. A row whose two references both
     * resolve records two OKs.
     */
    private void checkUserDefPropertyType() {
        printInfo("Model.checkUserDefPropertyType");
        for (DbUserDefPropertyType userDefPropertyType : model.getUserDefPropertyTypeList()) {
            long psmId = userDefPropertyType.getPsmId();
            if (DbId.isNull(psmId)) {
                testResults.testResult(TestResult.Category.ERROR, "UserDefPropertyType", "PsmId is null", userDefPropertyType);
                testResults.addObjectToRemove(userDefPropertyType);
            } else if (psmId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "UserDefPropertyType", "PsmId is 0", userDefPropertyType);
                testResults.addObjectToRemove(userDefPropertyType);
            } else if (model.getPsm(psmId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "UserDefPropertyType", "Psm not found", userDefPropertyType);
                testResults.addObjectToRemove(userDefPropertyType);
            } else {
                testResults.testResultOk("UserDefPropertyType");
            }

            // The continue statements below only end this row's work, because the property type
            // test is the last step of the loop body.
            long propertyTypeId = userDefPropertyType.getPropertyTypeId();
            if (DbId.isNull(propertyTypeId)) {
                testResults.testResult(TestResult.Category.ERROR, "UserDefPropertyType", "PropertyTypeId is null", userDefPropertyType);
                continue;
            }
            if (propertyTypeId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "UserDefPropertyType", "PropertyTypeId is 0", userDefPropertyType);
                continue;
            }
            if (model.getPropertyType(propertyTypeId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "UserDefPropertyType", "PropertyType not found", userDefPropertyType);
                continue;
            }
            testResults.testResultOk("UserDefPropertyType");
        }
    }

    /**
     * Every failure, whether the id is the null marker, is zero or names no ModelContainer, both
     * reports the history value and queues it for removal.
     */
    private void checkHistoryValue() {
        printInfo("Model.checkHistoryValue");
        for (DbHistoryValue historyValue : model.getHistoryValueList()) {
            long modelContainerId = historyValue.getModelContainerId();
            if (DbId.isNull(modelContainerId)) {
                testResults.testResult(TestResult.Category.ERROR, "HistoryValue", "ModelContainerId is null", historyValue);
                testResults.addObjectToRemove(historyValue);
                continue;
            }
            if (modelContainerId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "HistoryValue", "ModelContainerId is 0", historyValue);
                testResults.addObjectToRemove(historyValue);
                continue;
            }
            if (model.getModelContainer(modelContainerId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "HistoryValue", "ModelContainer not found", historyValue);
                testResults.addObjectToRemove(historyValue);
                continue;
            }
            testResults.testResultOk("HistoryValue");
        }
    }

    /**
     * The project reference is checked with an if-else chain rather than continue, so the removed
     * flag is still examined for every Psm. A removed Psm is reported as INFO in addition to the
     * project ERROR or OK it already got.
     */
    private void checkPsm() {
        printInfo("Model.checkPsm");
        for (DbPsm psm : model.getPsmList()) {
            long projectId = psm.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "Psm", "ProjectId is null", psm);
            } else if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Psm", "ProjectId is 0", psm);
            } else if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Psm", "Project not found", psm);
            } else {
                testResults.testResultOk("Psm");
            }
            if (psm.isRemoved()) {
                testResults.testResult(TestResult.Category.INFO, "Psm", "Psm is removed", psm);
            }
        }
    }

    /**
     * Same null, zero and lookup sequence as for status config entries, here against the Psm
     * table; failures are reported but not queued.
     */
    private void checkMib() {
        printInfo("Model.checkMib");
        for (DbMib mib : model.getMibList()) {
            long psmId = mib.getPsmId();
            if (DbId.isNull(psmId)) {
                testResults.testResult(TestResult.Category.ERROR, "Mib", "PsmId is null", mib);
                continue;
            }
            if (psmId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Mib", "PsmId is 0", mib);
                continue;
            }
            if (model.getPsm(psmId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Mib", "Psm not found", mib);
                continue;
            }
            testResults.testResultOk("Mib");
        }
    }

    /**
     * SnmpConfigGuess rows must point to an existing Psm. The first failing test reports the row
     * and moves on to the next one.
     */
    private void checkSnmpConfigGuess() {
        printInfo("Model.checkSnmpConfigGuess");
        for (DbSnmpConfigGuess snmpConfigGuess : model.getSnmpConfigGuessList()) {
            long psmId = snmpConfigGuess.getPsmId();
            if (DbId.isNull(psmId)) {
                testResults.testResult(TestResult.Category.ERROR, "SnmpConfigGuess", "PsmId is null", snmpConfigGuess);
                continue;
            }
            if (psmId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "SnmpConfigGuess", "PsmId is 0", snmpConfigGuess);
                continue;
            }
            if (model.getPsm(psmId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "SnmpConfigGuess", "Psm not found", snmpConfigGuess);
                continue;
            }
            testResults.testResultOk("SnmpConfigGuess");
        }
    }

    /**
     * An EnumType must reference an existing PropertyType. Only a row that passes all three tests
     * records an OK.
     */
    private void checkEnumType() {
        printInfo("Model.checkEnumType");
        for (DbEnumType enumType : model.getEnumTypeList()) {
            long propertyTypeId = enumType.getPropertyTypeId();
            if (DbId.isNull(propertyTypeId)) {
                testResults.testResult(TestResult.Category.ERROR, "EnumType", "PropertyTypeId is null", enumType);
                continue;
            }
            if (propertyTypeId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "EnumType", "PropertyTypeId is 0", enumType);
                continue;
            }
            if (model.getPropertyType(propertyTypeId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "EnumType", "PropertyType not found", enumType);
                continue;
            }
            testResults.testResultOk("EnumType");
        }
    }

    private void checkStatusConfiguration() {
        printInfo("Model.checkStatusConfiguration");
        for (DbStatusConfiguration statusConfiguration : model.getStatusConfigurationList()) {
            // no check rule yet
            testResults.testResultOk("StatusConfigurations");
        }
    }

    private int getStatusConfigEntryCount(long statusConfigurationId) {
        int ret = 0;
        for (DbStatusConfigEntry statusConfigEntry : model.getStatusConfigEntryList()) {
            if (statusConfigurationId == statusConfigEntry.getStatusConfigurationId()) {
                ret += 1;
            }
        }
        return ret;
    }

    /**
     * All three references are optional. DbId.isValid gates each one, and an id that fails isValid
     * produces no result at all, neither OK nor ERROR. A container with no parent, no link and no
     * status therefore records nothing. Each reference that resolves adds its own OK.
     */
    private void checkGuiContainer() {
        printInfo("Model.checkGuiContainer");
        for (DbGuiContainer guiContainer : model.getGuiContainerList()) {
            long parentGuiContainerId = guiContainer.getParentGuiContainerId();
            if (DbId.isValid(parentGuiContainerId)) {
                if (model.getGuiContainer(parentGuiContainerId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "GuiContainer", "Parent GuiContainer not found", guiContainer);
                } else {
                    testResults.testResultOk("GuiContainer");
                }
            }
            long linkedGuiContainerId = guiContainer.getLinkedGuiContainerId();
            if (DbId.isValid(linkedGuiContainerId)) {
                if (model.getGuiContainer(linkedGuiContainerId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "GuiContainer", "Linked GuiContainer not found", guiContainer);
                } else {
                    testResults.testResultOk("GuiContainer");
                }
            }
            long modelStatusId = guiContainer.getModelStatusId();
            if (DbId.isValid(modelStatusId)) {
                if (model.getModelStatus(modelStatusId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "GuiContainer", "ModelStatus not found", guiContainer);
                } else {
                    testResults.testResultOk("GuiContainer");
                }
            }
        }
    }

    /**
     * Checks the owning Psm and the default StatusConfiguration as two separate else-if chains, so
     * a failure in the first does not hide the second. The removed flag is reported last as INFO
     * and does not cancel any OK already recorded.
     */
    private void checkPropertyType() {
        printInfo("Model.checkPropertyType");
        for (DbPropertyType propertyType : model.getPropertyTypeList()) {
            long psmId = propertyType.getPsmId();
            if (DbId.isNull(psmId)) {
                testResults.testResult(TestResult.Category.ERROR, "PropertyType", "PsmId is null", propertyType);
            } else if (psmId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "PropertyType", "PsmId is 0", propertyType);
            } else if (model.getPsm(psmId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "PropertyType", "Psm not found", propertyType);
            } else {
                testResults.testResultOk("PropertyType");
            }
            long defaultStatusConfigurationId = propertyType.getDefaultStatusConfigurationId();
            if (DbId.isNull(defaultStatusConfigurationId)) {
                testResults.testResult(TestResult.Category.ERROR, "PropertyType", "DefaultStatusConfigurationId is null", propertyType);
            } else if (defaultStatusConfigurationId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "PropertyType", "DefaultStatusConfigurationId is 0", propertyType);
            } else if (model.getStatusConfiguration(defaultStatusConfigurationId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "PropertyType", "StatusConfiguration not found", propertyType);
            } else {
                testResults.testResultOk("PropertyType");
            }
            if (propertyType.isIsRemoved() == true) {
                testResults.testResult(TestResult.Category.INFO, "PropertyType", "PropertyType is removed", propertyType);
            }
        }
    }

    /**
     * Exactly one schema version row is expected. A wrong count is reported with a null object
     * because it concerns the table rather than a row. For example, an empty list gives one ERROR
     * with number 0, and with no rows to loop over there are no vendor checks.
     */
    private void checkSchemaVersion() {
        printInfo("Model.checkSchemaVersion");
        List<DbSchemaVersion> schemaVersions = model.getSchemaVersionList();

        if (schemaVersions.size() == 1) {
            testResults.testResultOk("SchemaVersion");
        } else {
            testResults.testResult(TestResult.Category.ERROR, "SchemaVersion", "Number of schemaversions not correct (should be 1): number: " + schemaVersions.size(), null);
        }
        // Each row's vendor name is still validated through OemInfo.isKnownVendorName. For
        // example, two rows with known vendors give one count ERROR plus two OKs.
        for (DbSchemaVersion schemaVersion : schemaVersions) {
            String vendorName = schemaVersion.getVendorName();
            if (OemInfo.isKnownVendorName(vendorName)) {
                testResults.testResultOk("SchemaVersion");
            } else {
                testResults.testResult(TestResult.Category.ERROR, "SchemaVersion", "Vendor name unknown: " + vendorName, schemaVersion);
            }
        }
    }

    /**
     * Both references are optional in the same way as in checkGuiContainer: only ids passing
     * DbId.isValid are looked up and produce a result.
     */
    private void checkModelStatus() {
        printInfo("Model.checkModelStatus");
        for (DbModelStatus modelStatus : model.getModelStatusList()) {
            long modelContainerId = modelStatus.getModelContainerId();
            if (DbId.isValid(modelContainerId)) {
                if (model.getModelContainer(modelContainerId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelStatus", "ModelContainer not found", modelStatus);
                } else {
                    testResults.testResultOk("ModelStatus");
                }
            }
            long statusConfigurationId = modelStatus.getStatusConfigurationId();
            if (DbId.isValid(statusConfigurationId)) {
                if (model.getStatusConfiguration(statusConfigurationId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelStatus", "StatusConfiguration not found", modelStatus);
                } else {
                    testResults.testResultOk("ModelStatus");
                }
            }
        }
    }

    /**
     * Each IP/MAC row must reference an existing Device. The first failing test reports the row
     * and skips to the next one without queueing it for removal.
     */
    private void checkIpMacAddr() {
        printInfo("Model.checkIpMacAddr");
        for (DbIpMacAddr ipMacAddr : model.getIpMacAddrList()) {
            long deviceId = ipMacAddr.getDeviceId();
            if (DbId.isNull(deviceId)) {
                testResults.testResult(TestResult.Category.ERROR, "IpMacAddr", "DeviceId is null", ipMacAddr);
                continue;
            }
            if (deviceId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "IpMacAddr", "DeviceId is 0", ipMacAddr);
                continue;
            }
            if (model.getDevice(deviceId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "IpMacAddr", "Device not found", ipMacAddr);
                continue;
            }
            testResults.testResultOk("IpMacAddr");
        }
    }

    /**
     * Besides validating the project, this method prepares checkModelContainer. For each map id it
     * asks the model which model container backs that GuiContainer and registers it as special.
     * The count check expects exactly one project. With zero projects nothing is registered; with
     * several, the maps of every project are registered.
     */
    private void checkProject() {
        printInfo("Model.checkProject");
        List<DbProject> projects = model.getProjectList();
        if (projects.size() == 1) {
            testResults.testResultOk("Project");
        } else {
            testResults.testResult(TestResult.Category.ERROR, "Project", "Number of projects not correct (should be 1): number: " + projects.size(), null);
        }
        // gcId and mcId are reused for each map in turn. The blocks below differ only in the
        // getter, the message text and the version gate.
        for (DbProject project : projects) {
            long gcId;
            long mcId;

            ////////////////////////////////////////////////////////////////////
            gcId = project.getRootMapId();
            // For the root map, the null marker, zero and a missing GuiContainer each give their
            // own ERROR. Only an existing GuiContainer counts as OK.
            if (DbId.isNull(gcId)) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "RootMapId is null", project);
            } else if (gcId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "RootMapId is 0", project);
            } else if (model.getGuiContainer(gcId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "RootMap GC not found", project);
            } else {
                testResults.testResultOk("Project");
            }
            // The lookup runs even when gcId failed the checks above. Only a returned id that
            // passes DbId.isValid is registered as special.
            mcId = model.getModelContainerForGuiContainer(gcId);
            if (DbId.isValid(mcId)) {
                model.addSpecialModelContainer(mcId);
            }

            ////////////////////////////////////////////////////////////////////
            gcId = project.getNewDeviceMapId();
            // The new device map goes through the same three-way test and the same
            // special-container registration.
            if (DbId.isNull(gcId)) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "NewDevicetMapId is null", project);
            } else if (gcId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "NewDevicetMapId is 0", project);
            } else if (model.getGuiContainer(gcId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "NewDevicetMap GC not found", project);
            } else {
                testResults.testResultOk("Project");
            }
            mcId = model.getModelContainerForGuiContainer(gcId);
            if (DbId.isValid(mcId)) {
                model.addSpecialModelContainer(mcId);
            }

            ////////////////////////////////////////////////////////////////////
            gcId = project.getTrashMapId();
            // The trash map is validated and registered like the two maps above.
            if (DbId.isNull(gcId)) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "TrashMapId is null", project);
            } else if (gcId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "TrashMapId is 0", project);
            } else if (model.getGuiContainer(gcId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Project", "TrashMap GC not found", project);
            } else {
                testResults.testResultOk("Project");
            }
            mcId = model.getModelContainerForGuiContainer(gcId);
            if (DbId.isValid(mcId)) {
                model.addSpecialModelContainer(mcId);
            }

            ////////////////////////////////////////////////////////////////////
            if (model.getVersion() >= 30000) {
                // The undo map is checked and registered only when the model version is at least
                // 30000. For an older model this map is skipped entirely and records no result.
                gcId = project.getUndoMapId();
                if (DbId.isNull(gcId)) {
                    testResults.testResult(TestResult.Category.ERROR, "Project", "UndoMapId is null", project);
                } else if (gcId == 0) {
                    testResults.testResult(TestResult.Category.ERROR, "Project", "UndoMapId is 0", project);
                } else if (model.getGuiContainer(gcId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "Project", "UndoMap GC not found", project);
                } else {
                    testResults.testResultOk("Project");
                }
                mcId = model.getModelContainerForGuiContainer(gcId);
                if (DbId.isValid(mcId)) {
                    model.addSpecialModelContainer(mcId);
                }
            }

            ////////////////////////////////////////////////////////////////////
            if (model.getVersion() >= 60000) {
                // The rogue device map needs version 60000 or more. For example, a model at
                // version 45000 has its undo map checked but not this one.
                gcId = project.getRogueDeviceMapId();
                if (DbId.isNull(gcId)) {
                    testResults.testResult(TestResult.Category.ERROR, "Project", "RogueDeviceMapId is null", project);
                } else if (gcId == 0) {
                    testResults.testResult(TestResult.Category.ERROR, "Project", "RogueDeviceMapId is 0", project);
                } else if (model.getGuiContainer(gcId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "Project", "RogueDeviceMapId GC not found", project);
                } else {
                    testResults.testResultOk("Project");
                }
                mcId = model.getModelContainerForGuiContainer(gcId);
                if (DbId.isValid(mcId)) {
                    model.addSpecialModelContainer(mcId);
                }
            }
        }
    }

    /**
     * The project test is an else-if chain that never skips, so the Psm reference is always
     * examined afterwards. The Psm test uses continue, and a device whose two references both
     * resolve records two OKs.
     */
    private void checkDevice() {
        printInfo("Model.checkDevice");
        for (DbDevice device : model.getDeviceList()) {
            long projectId = device.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "Device", "ProjectId is null", device);
            } else if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Device", "ProjectId is 0", device);
            } else if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Device", "Project not found", device);
            } else {
                testResults.testResultOk("Device");
            }
            long psmId = device.getPsmId();
            if (DbId.isNull(psmId)) {
                testResults.testResult(TestResult.Category.ERROR, "Device", "PsmId is null", device);
                continue;
            }
            if (psmId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Device", "PsmId is 0", device);
                continue;
            }
            if (model.getPsm(psmId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Device", "Psm not found", device);
                continue;
            }
            testResults.testResultOk("Device");
        }
    }

    /**
     * Runs several independent rules per container. The five references (parent, property type,
     * user-defined property type, device and depends-on) are optional and are checked only when
     * DbId.isValid accepts the id. The parent/device and type rules skip containers that
     * checkProject registered as special, and failing them queues the container for removal.
     */
    private void checkModelContainer() {
        printInfo("Model.checkModelContainer");
        for (DbModelContainer modelContainer : model.getModelContainerList()) {
            long parentModelContainerId = modelContainer.getParentModelContainerId();
            if (DbId.isValid(parentModelContainerId)) {
                if (model.getModelContainer(parentModelContainerId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "Parent ModelContainer not found", modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }
            }
            long propertyTypeId = modelContainer.getPropertyTypeId();
            if (DbId.isValid(propertyTypeId)) {
                if (model.getPropertyType(propertyTypeId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "PropertyType not found", modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }
            }
            long userDefPropertyTypeId = modelContainer.getUserDefPropertyTypeId();
            if (DbId.isValid(userDefPropertyTypeId)) {
                if (model.getUserDefPropertyType(userDefPropertyTypeId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "UserDefPropertyType not found", modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }
            }
            long deviceId = modelContainer.getDeviceId();
            if (DbId.isValid(deviceId)) {
                if (model.getDevice(deviceId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "Device not found", modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }
            }
            long dependsOnModelContainerId = modelContainer.getDependsOnModelContainerId();
            if (DbId.isValid(dependsOnModelContainerId)) {
                if (model.getModelContainer(dependsOnModelContainerId) == null) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "DependsOn ModelContainer not found", modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }
            }

            // getDbId gives this container's own id, which is used to ask whether checkProject
            // marked it as special. Special containers skip the two rules in this block.
            long modelContainerId = modelContainer.getDbId();
            if (!model.isSpecialModelContainer(modelContainerId)) {

                // rule check: ParentModelContainerId and DeviceId must not both be 0
                if (parentModelContainerId == 0 && deviceId == 0) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "ParentModelContainerId is 0 and DeviceId is 0", modelContainer);
                    // The same container can be passed to addObjectToRemove by this rule, by the
                    // type rule below and by the null-parent rule at the end.
                    testResults.addObjectToRemove(modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }

                // A container needs at least one valid type reference. It fails only when both the
                // property type id and the user-defined property type id fail DbId.isValid, so a
                // valid propertyTypeId alone is enough to pass.
                if (!DbId.isValid(propertyTypeId) &&
                        !DbId.isValid(userDefPropertyTypeId)) {
                    testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "PropertyTypeId is 0 or null ", modelContainer);
                    testResults.addObjectToRemove(modelContainer);
                } else {
                    testResults.testResultOk("ModelContainer");
                }
            }
            // rule: polling interval < 30s is reported
            if (modelContainer.isPolling() == true) {
                // This is informational only. A non-polling container is not checked, whatever its
                // interval; for a polling one, 29 is reported and 30 is not.
                if (modelContainer.getPollingInterval() < 30) {
                    testResults.testResult(TestResult.Category.INFO, "ModelContainer", "Polling intervall < 30s", modelContainer);
                }
            }
            if (modelContainer.isPolling() == true) {
                // A polling container whose ring buffer exceeds
                // CheckHistoryValues.DEFAULT_HISTORY_ENTRIES is always reported with its
                // configured size. Without setHistoryBufferSizeToDefault the report is only INFO.
                // With it, the category becomes WARNING and the container is queued in testResults
                // for a history buffer fix.
                if (modelContainer.getRecordHistoryRingBufferSize() > CheckHistoryValues.DEFAULT_HISTORY_ENTRIES) {
                    TestResult.Category category = TestResult.Category.INFO;
                    if (userOptions.setHistoryBufferSizeToDefault) {
                        category = TestResult.Category.WARNING;
                        testResults.addModelContainerFixHistoryBuffer(modelContainer);
                    }
                    testResults.testResult(category, "ModelContainer", "Configured HistoryValues: " + modelContainer.getRecordHistoryRingBufferSize(), modelContainer);
                }
            }

            // ParentModelContainer null and DeviceId null and PropertyType not null, special
            // containers excepted
            if (!model.isSpecialModelContainer(modelContainerId) &&
                    DbId.isNull(deviceId) && DbId.isNull(parentModelContainerId) &&
                    (!DbId.isNull(propertyTypeId) ||
                    !DbId.isNull(userDefPropertyTypeId))) {
                // Unlike the zero test earlier, this rule looks at the null marker. A matching
                // container is queued for removal, possibly in addition to earlier queueing. Any
                // container that does not match, special ones included, records an OK.
                testResults.testResult(TestResult.Category.ERROR, "ModelContainer", "ParentModelContainer is null", modelContainer);
                testResults.addObjectToRemove(modelContainer);
            } else {
                testResults.testResultOk("ModelContainer");
            }
        }
    }

    /**
     * The GuiContainer reference decides between repair and report. A null, zero or unresolved
     * GuiContainer is an ERROR, and queues the property for repair, only when the property is both
     * valid and active; otherwise it is INFO. The project reference is checked afterwards with the
     * usual null, zero and lookup sequence, and none of its failures queue anything.
     */
    private void checkMonitoredProperty() {
        printInfo("Model.checkMonitoredProperty");
        for (DbMonitoredProperty monitoredProperty : model.getMonitoredPropertyList()) {
            long guiContainerId = monitoredProperty.getGuiContainerId();
            // The null marker and zero are handled together here, unlike the separate tests
            // elsewhere, and produce the same messages.
            if (DbId.isNull(guiContainerId) || guiContainerId == 0) {
                if (monitoredProperty.isValid() == true && monitoredProperty.isActive() == true) {
                    testResults.addObjectToRepair(monitoredProperty);
                    testResults.testResult(TestResult.Category.ERROR, "MonitoredProperty", "GuiContainer is null or zero for a valid and active monitoredProperty", monitoredProperty);
                } else {
                    testResults.testResult(TestResult.Category.INFO, "MonitoredProperty", "GuiContainer is null or zero, but monitored property is already not valid or not active", monitoredProperty);
                }
            } else {
                if (model.getGuiContainer(guiContainerId) == null) {
                    if (monitoredProperty.isValid() == true && monitoredProperty.isActive() == true) {
                        testResults.addObjectToRepair(monitoredProperty);
                        testResults.testResult(TestResult.Category.ERROR, "MonitoredProperty", "GuiContainer not found for a valid and active monitoredProperty", monitoredProperty);
                    } else {
                        testResults.testResult(TestResult.Category.INFO, "MonitoredProperty", "GuiContainer not found, but monitored property is already not valid or not active", monitoredProperty);
                    }
                } else {
                    testResults.testResultOk("MonitoredProperty");
                }
            }
            // The project check runs for every monitored property, whatever the GuiContainer
            // outcome was.
            long projectId = monitoredProperty.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "MonitoredProperty", "ProjectId is null", monitoredProperty);
                continue;
            }
            if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "MonitoredProperty", "ProjectId is 0", monitoredProperty);
                continue;
            }
            if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "MonitoredProperty", "Project not found", monitoredProperty);
                continue;
            }
            testResults.testResultOk("MonitoredProperty");
        }
    }

    /**
     * Validates each report definition's project, name and title, then looks for duplicate names
     * across the whole table.
     */
    private void checkReportDefinition() {
        printInfo("Model.checkReportDefinition");

        List<String> reportDefNames = new ArrayList<>();

        for (DbReportDefinition reportDefinition : model.getReportDefinitionList()) {
            long projectId = reportDefinition.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinition", "ProjectId is null", reportDefinition);
            } else if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinition", "ProjectId is 0", reportDefinition);
            } else if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinition", "Project not found", reportDefinition);
            } else {
                testResults.testResultOk("ReportDefinition");
            }
            String name = reportDefinition.getName();
            // The name is collected before the null/empty test, so null and empty names are also
            // passed to findDuplicates.
            reportDefNames.add(name);
            if ((name == null) || (name.isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinition", "Report definition name null or empty", reportDefinition);
            } else {
                testResults.testResultOk("ReportDefinition");
            }
            String title = reportDefinition.getTitle();
            if ((title == null) || (title.isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinition", "Report definition title null or empty", reportDefinition);
            } else {
                testResults.testResultOk("ReportDefinition");
            }
        }

        // An empty duplicate set gives one table-level OK. Otherwise a single ERROR with a null
        // object lists each name in the set followed by a comma, so a set holding only x gives a
        // message ending in "duplicated: x,".
        Set<String> duplicates = CollectionHelper.findDuplicates(reportDefNames);
        if (duplicates.isEmpty()) {
            testResults.testResultOk("ReportDefinition");
        } else {
            StringBuilder sb = new StringBuilder(" the following report definitions names are duplicated: ");
            for (String name : duplicates) {
                sb.append(name).append(",");
            }
            testResults.testResult(TestResult.Category.ERROR, "ReportDefinition", sb.toString(), null);
        }
    }

    /**
     * The ReportDefinition reference is checked without skipping, then the MonitoredProperty
     * reference with continue. Failures are only reported.
     */
    private void checkReportDefinitionMonitoredProperty() {
        printInfo("Model.checkReportDefinitionMonitoredProperty");
        for (DbReportDefinitionMonitoredProperty repDefMonitoredProperty : model.getReportDefinitionMonitoredPropertyList()) {
            long reportDefId = repDefMonitoredProperty.getReportDefinitionId();
            if (DbId.isNull(reportDefId)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinitionMonitoredProperty", "ReportDefinitionId is null", repDefMonitoredProperty);
            } else if (reportDefId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinitionMonitoredProperty", "ReportDefinitionId is 0", repDefMonitoredProperty);
            } else if (model.getReportDefinition(reportDefId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinitionMonitoredProperty", "ReportDefinition not found", repDefMonitoredProperty);
            } else {
                testResults.testResultOk("ReportDefinitionMonitoredProperty");
            }
            // This continue only skips what is left of this row, because the monitored property
            // test is the final step.
            long monPropId = repDefMonitoredProperty.getMonitoredPropertyId();
            if (DbId.isNull(monPropId)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinitionMonitoredProperty", "MonitoredPropertyId is null", repDefMonitoredProperty);
                continue;
            }
            if (monPropId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinitionMonitoredProperty", "MonitoredPropertyId is 0", repDefMonitoredProperty);
                continue;
            }
            if (model.getMonitoredProperty(monPropId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "ReportDefinitionMonitoredProperty", "MonitoredProperty not found", repDefMonitoredProperty);
                continue;
            }
            testResults.testResultOk("ReportDefinitionMonitoredProperty");
        }
    }

    /**
     * Uses the same two-stage layout as the previous method: the report definition chain always
     * runs, then the trigger test stops at the first failure.
     */
    private void checkReportSchedulingData() {
        printInfo("Model.checkReportSchedulingData");
        for (DbReportSchedulingData reportSchedulingData : model.getReportSchedulingDataList()) {
            long reportDefinitionId = reportSchedulingData.getReportDefinitionId();
            if (DbId.isNull(reportDefinitionId)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportSchedulingData", "ReportDefinitionId is null", reportSchedulingData);
            } else if (reportDefinitionId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "ReportSchedulingData", "ReportDefinitionId is 0", reportSchedulingData);
            } else if (model.getReportDefinition(reportDefinitionId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "ReportSchedulingData", "ReportDefinition not found", reportSchedulingData);
            } else {
                testResults.testResultOk("ReportSchedulingData");
            }
            long triggerId = reportSchedulingData.getTriggerId();
            if (DbId.isNull(triggerId)) {
                testResults.testResult(TestResult.Category.ERROR, "ReportSchedulingData", "TriggerId is null", reportSchedulingData);
                continue;
            }
            if (triggerId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "ReportSchedulingData", "TriggerId is 0", reportSchedulingData);
                continue;
            }
            if (model.getTrigger(triggerId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "ReportSchedulingData", "Trigger not found", reportSchedulingData);
                continue;
            }
            testResults.testResultOk("ReportSchedulingData");
        }
    }

    /**
     * Each trigger is tested on its own id: the null marker, zero, and whether the model resolves
     * that id through getTrigger.
     */
    private void checkTrigger() {
        printInfo("Model.checkTrigger");
        for (DbTrigger trigger : model.getTriggerList()) {
            long triggerId = trigger.getDbId();
            if (DbId.isNull(triggerId)) {
                testResults.testResult(TestResult.Category.ERROR, "Trigger", "TriggerId is null", trigger);
                continue;
            }
            if (triggerId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Trigger", "TriggerId is 0", trigger);
                continue;
            }
            if (model.getTrigger(triggerId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Trigger", "Trigger not found", trigger);
                continue;
            }
            testResults.testResultOk("Trigger");
        }
    }

    /**
     * Collects a name only from scripts that pass every check. Unlike report and task definitions,
     * rejected scripts therefore do not take part in duplicate detection.
     */
    private void checkScript() {
        printInfo("Model.checkScript");
        List<String> scriptNames = new ArrayList<>();

        for (DbScript script : model.getScriptList()) {
            long projectId = script.getProjectId();
            if (DbId.isNull(projectId)) {
                // With the null project marker, a script whose name and content are both empty is
                // accepted as INFO, and any other such script is an ERROR. In both cases the row
                // is skipped.
                if (script.getName().isEmpty() && script.getContent().isEmpty()) {
                    testResults.testResult(TestResult.Category.INFO, "Script", "Script name and content empty; script belongs to a non cli task", script);
                } else {
                    testResults.testResult(TestResult.Category.ERROR, "Script", "ProjectId is null", script);
                }
                continue;
            }
            if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "Script", "ProjectId is 0", script);
                continue;
            }
            if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "Script", "Project is null", script);
                continue;
            }
            // Content is checked before the name, so a script with a valid project but empty name
            // and content reports only the content error.
            String content = script.getContent();
            if (content.isEmpty()) {
                testResults.testResult(TestResult.Category.ERROR, "Script", "Empty script content", script);
                continue;
            }
            String scriptName = script.getName();
            if (scriptName.isEmpty()) {
                testResults.testResult(TestResult.Category.ERROR, "Script", "Empty script name", script);
                continue;
            }
            scriptNames.add(scriptName);
            testResults.testResultOk("Script");
        }

        // Duplicates are reported as one ERROR with a null object, formatted the same way as for
        // report definitions.
        Set<String> duplicates = CollectionHelper.findDuplicates(scriptNames);
        if (duplicates.isEmpty()) {
            testResults.testResultOk("Script");
        } else {
            StringBuilder sb = new StringBuilder(" the following script names are duplicated: ");
            for (String name : duplicates) {
                sb.append(name).append(",");
            }
            testResults.testResult(TestResult.Category.ERROR, "Script", sb.toString(), null);
        }
    }

    /**
     * Every failure, for the project or for the task name, queues the task result for removal. The
     * two tests are independent, so a row failing both gets two ERRORs and is passed to
     * addObjectToRemove twice.
     */
    private void checkTaskResult() {
        printInfo("Model.checkTaskResult");
        for (DbTaskResult taskResult : model.getTaskResultList()) {
            long projectId = taskResult.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskResult", "ProjectId is null", taskResult);
                testResults.addObjectToRemove(taskResult);
            } else if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "TaskResult", "ProjectId is 0", taskResult);
                testResults.addObjectToRemove(taskResult);
            } else if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskResult", "Project not found", taskResult);
                testResults.addObjectToRemove(taskResult);
            } else {
                testResults.testResultOk("TaskResult");
            }
            String taskName = taskResult.getTaskName();
            if ((taskName == null) || (taskName.isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskResult", "Task name null or empty", taskResult);
                testResults.addObjectToRemove(taskResult);
            } else {
                testResults.testResultOk("TaskResult");
            }
        }
    }

    /**
     * Trigger and project problems are only reported. The task name decides removal: a null or
     * empty name, or a name with no matching task definition, queues the schedule for removal.
     */
    private void checkTaskSchedule() {
        printInfo("Model.checkTaskSchedule");
        for (DbTaskSchedule taskSchedule : model.getTaskScheduleList()) {
            long triggerId = taskSchedule.getTriggerId();
            if (DbId.isNull(triggerId)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "TriggerId is null", taskSchedule);
            } else if (triggerId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "TriggerId is 0", taskSchedule);
            } else if (model.getTrigger(triggerId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "Trigger not found", taskSchedule);
            } else {
                testResults.testResultOk("TaskSchedule");
            }
            long projectId = taskSchedule.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "ProjectId is null", taskSchedule);
            } else if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "ProjectId is 0", taskSchedule);
            } else if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "Project not found", taskSchedule);
            } else {
                testResults.testResultOk("TaskSchedule");
            }

            // A null name is tested before isEmpty through the short-circuiting ||, so the lookup
            // below always gets a non-null name.
            String taskName = taskSchedule.getTaskName();
            if ((taskName == null) || (taskName.isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "TaskName null or empty", taskSchedule);
                testResults.addObjectToRemove(taskSchedule);
            } else {
                boolean taskNameExists = false;
                // IP_MAC_PAIRS_CHECKING is accepted without any task definition, so the search
                // below is skipped for it.
                if ("IP_MAC_PAIRS_CHECKING".equals(taskName)) {
                    taskNameExists = true;
                }
                if (taskNameExists == false) {
                    // look for a task definition with this name
                    for (DbTaskDefinition task : model.getTaskDefinitionList()) {
                        // Linear scan using String.equals, which is exact and case-sensitive; the
                        // first match ends the loop. Each schedule costs one pass over the task
                        // definitions.
                        if (taskName.equals(task.getTaskName())) {
                            taskNameExists = true;
                            break;
                        }
                    }
                }

                if (taskNameExists == false) {
                    testResults.testResult(TestResult.Category.ERROR, "TaskSchedule", "TaskName not found", taskSchedule);
                    testResults.addObjectToRemove(taskSchedule);
                } else {
                    testResults.testResultOk("TaskSchedule");
                }
            }
        }
    }

    /**
     * Checks the id, script, device, project and name of each task definition, then reports
     * duplicate names across all definitions.
     */
    private void checkTaskDefinition() {
        printInfo("Model.checkTaskDefinition");

        List<String> taskNames = new ArrayList<String>();

        for (DbTaskDefinition taskDefinition : model.getTaskDefinitionList()) {
            long dbId = taskDefinition.getDbId();
            if (DbId.isNull(dbId)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "DbId is null", taskDefinition);
            }
            // The script reference goes through the full null, zero and lookup chain and is only
            // reported, never repaired.
            long scriptId = taskDefinition.getScriptId();
            if (DbId.isNull(scriptId)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "ScriptId is null", taskDefinition);
            } else if (scriptId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "ScriptId is 0", taskDefinition);
            } else if (model.getScript(scriptId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "Script not found", taskDefinition);
            } else {
                testResults.testResultOk("TaskDefinition");
            }
            long deviceId = taskDefinition.getDeviceId();
            // Device handling differs by case. The null marker is only INFO for SAVEIHP_TASK_TYPE
            // and otherwise an ERROR queued for repair. Zero is INFO and not repaired. An id with
            // no Device is an ERROR queued for repair.
            if (DbId.isNull(deviceId) == true) {
                // allowed for save ihp tasks (task type 4)
                if (taskDefinition.getTaskType() == DbTaskDefinition.SAVEIHP_TASK_TYPE) {
                    testResults.testResult(TestResult.Category.INFO, "TaskDefinition", "DeviceId is null but belongs to a save ihp task", taskDefinition);
                } else {
                    testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "DeviceId is null", taskDefinition);
                    testResults.addObjectToRepair(taskDefinition);
                }
            } else if (deviceId == 0) {
                testResults.testResult(TestResult.Category.INFO, "TaskDefinition", "DeviceId is 0; probably device for this task was deleted", taskDefinition);
            } else if (model.getDevice(deviceId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "Device not found", taskDefinition);
                testResults.addObjectToRepair(taskDefinition);
            } else {
                testResults.testResultOk("TaskDefinition");
            }
            // The project reference is reported only; unlike the device reference, nothing here
            // queues the definition.
            long projectId = taskDefinition.getProjectId();
            if (DbId.isNull(projectId)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "ProjectId is null", taskDefinition);
            } else if (projectId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "ProjectId is 0", taskDefinition);
            } else if (model.getProject(projectId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "Project not found", taskDefinition);
            } else {
                testResults.testResultOk("TaskDefinition");
            }

            String taskName = taskDefinition.getTaskName();
            // The name is collected before the null/empty test, as in checkReportDefinition, so
            // invalid names also reach findDuplicates.
            taskNames.add(taskName);
            if ((taskName == null) || (taskName.isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", "Task definition name null or empty", taskDefinition);
            } else {
                testResults.testResultOk("TaskDefinition");
            }
        }

        // Same duplicate report as for report definitions, but over task names.
        Set<String> duplicates = CollectionHelper.findDuplicates(taskNames);
        if (duplicates.isEmpty()) {
            testResults.testResultOk("TaskDefinition");
        } else {
            StringBuilder sb = new StringBuilder(" the following task names are duplicated: ");
            for (String name : duplicates) {
                sb.append(name).append(",");
            }
            testResults.testResult(TestResult.Category.ERROR, "TaskDefinition", sb.toString(), null);
        }
    }

    /**
     * The TaskDefinition reference and the four string fields are checked independently, so one
     * row can record up to five ERRORs or five OKs. Nothing is queued for removal or repair.
     */
    private void checkTaskDefinitionSnmpSets() {
        printInfo("Model.checkTaskDefinitionSnmpSets");
        for (DbTaskDefinitionSnmpSets taskDefinitionSnmpSets : model.getTaskDefinitionSnmpSetsList()) {
            long taskDefId = taskDefinitionSnmpSets.getTaskDefinitionId();
            if (DbId.isNull(taskDefId) == true) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "TaskDefinitionId is null", taskDefinitionSnmpSets);
            } else if (taskDefId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "TaskDefinitionId is 0", taskDefinitionSnmpSets);
            } else if (model.getTaskDefinition(taskDefId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "TaskDefinition not found", taskDefinitionSnmpSets);
            } else {
                testResults.testResultOk("TaskDefinitionSnmpSets");
            }
            // The || short-circuits, so isEmpty is called only on a non-null value. The same holds
            // for the three string tests below.
            if ((taskDefinitionSnmpSets.getMibvarName() == null) || (taskDefinitionSnmpSets.getMibvarName().isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "MibVarName null or empty", taskDefinitionSnmpSets);
            } else {
                testResults.testResultOk("TaskDefinitionSnmpSets");
            }
            if ((taskDefinitionSnmpSets.getVarNameToken() == null) || (taskDefinitionSnmpSets.getVarNameToken().isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "VarNameToken null or empty", taskDefinitionSnmpSets);
            } else {
                testResults.testResultOk("TaskDefinitionSnmpSets");
            }
            if ((taskDefinitionSnmpSets.getInstance() == null) || (taskDefinitionSnmpSets.getInstance().isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "Instance null or empty", taskDefinitionSnmpSets);
            } else {
                testResults.testResultOk("TaskDefinitionSnmpSets");
            }
            if ((taskDefinitionSnmpSets.getValue() == null) || (taskDefinitionSnmpSets.getValue().isEmpty() == true)) {
                testResults.testResult(TestResult.Category.ERROR, "TaskDefinitionSnmpSets", "Value null or empty", taskDefinitionSnmpSets);
            } else {
                testResults.testResultOk("TaskDefinitionSnmpSets");
            }
        }
    }

    /**
     * Expects exactly one user preferences row. The count error carries a null object because it
     * describes the table as a whole.
     */
    private void checkUserPrefs() {
        printInfo("Model.checkUserPrefs");

        if (model.getUserPrefsList().size() == 1) {
            testResults.testResultOk("UserPrefs");
        } else {
            testResults.testResult(TestResult.Category.ERROR, "UserPrefs", "Number of userprefs not correct (should be 1): number: " + model.getUserPrefsList().size(), null);
        }
    }

    private void checkUserPrefsProperty() {
        printInfo("Model.checkUserPrefsProperty");

        for (DbUserPrefsProperty userPrefsProperty : model.getUserPrefsPropertyList()) {
            long userPrefsId = userPrefsProperty.getUserPrefsId();
            // Only zero is tested before the lookup; there is no separate null-marker test here.
            // Any non-zero id goes straight to getUserPrefs and is reported as not found if it
            // does not resolve.
            if (userPrefsId == 0) {
                testResults.testResult(TestResult.Category.ERROR, "UserPrefsProperty", "UserPrefsId is 0", userPrefsProperty);
                continue;
            }
            if (model.getUserPrefs(userPrefsId) == null) {
                testResults.testResult(TestResult.Category.ERROR, "UserPrefsProperty", "UserPrefs not found", userPrefsProperty);
                continue;
            }
            testResults.testResultOk("UserPrefsProperty");
        }
    }
}
