/*
 * Marks the objects reachable from the project's root map, then passes each object list with its
 * set of reachable ids to the base class's checkObjects under a label. Reachability follows a
 * fixed order: GUI containers under the root map, their model statuses, the model containers of
 * those statuses and all their descendants, the devices of those model containers, and then the
 * ip/mac entries and history values tied to those devices and model containers. Status
 * configurations are marked from every property type and every model status, not only reachable
 * ones. The id sets are instance fields, so check() must fill them before they are compared, and a
 * second call adds to the same sets.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbHistoryValue;
import com.renvaza.tool.dbcheck.model.DbIpMacAddr;
import com.renvaza.tool.dbcheck.model.DbModelContainer;
import com.renvaza.tool.dbcheck.model.DbModelStatus;
import com.renvaza.tool.dbcheck.model.DbProject;
import com.renvaza.tool.dbcheck.model.DbPropertyType;
import com.renvaza.tool.dbcheck.model.DbStatusConfigEntry;
import com.renvaza.tool.dbcheck.model.DbStatusConfiguration;

import java.util.HashSet;
import java.util.Set;

public class CheckUnusedObjectsGuiTree extends AbstractCheckUnusedObjects {

  /**
   * Each set holds the ids found reachable; determineUsedObjects fills them and
   * checkForUnusedObjects reads them.
   */
  private final Set<Long> usedGuiContainerIds = new HashSet<>();
  private final Set<Long> usedModelStatusIds = new HashSet<>();
  private final Set<Long> usedModelContainerIds = new HashSet<>();
  private final Set<Long> usedDeviceIds = new HashSet<>();
  private final Set<Long> usedIpMacAddrIds = new HashSet<>();
  private final Set<Long> usedHistoryValueIds = new HashSet<>();
  private final Set<Long> usedStatusConfigurationIds = new HashSet<>();
  private final Set<Long> usedStatusConfigEntryIds = new HashSet<>();

  public CheckUnusedObjectsGuiTree(DatabaseModel model, TestResultHolder testResults, DbOperationOutputHandler outputHandler) {
    super(model, testResults, outputHandler);
  }

  @Override
  public void check() {
    determineUsedObjects();
    checkForUnusedObjects();
  }

  private void determineUsedObjects() {
    printInfo("GuiTree.determineUsedObjects");

    // Only the first project's root map is used. A 0 id, which is also the result of an empty
    // project list, ends the method with every set empty.
    long rootMapId = 0;
    for (DbProject project : model.getProjectList()) {
      rootMapId = project.getRootMapId();
      break;
    }

    if (rootMapId == 0) {
      return;
    }

    // find nodes attached to tree
    usedGuiContainerIds.add(rootMapId);
    // Fixed-point loop: each pass adds the children of containers already marked and repeats until
    // a pass adds nothing. With root R, grandchild B listed before child A: pass 1 adds only A,
    // pass 2 adds B, pass 3 adds nothing and ends.
    int size;
    do {
      size = usedGuiContainerIds.size();
      
      for (DbGuiContainer guiContainer : model.getGuiContainerList()) {
        if (usedGuiContainerIds.contains(guiContainer.getParentGuiContainerId())) {
          usedGuiContainerIds.add(guiContainer.getDbId());
        }
      }
    } while (usedGuiContainerIds.size() != size);

    // model status
    for (Long gcId : usedGuiContainerIds) {
      DbGuiContainer gc = model.getGuiContainer(gcId);
      
      // The root id is added without a lookup, so an id may have no container and is skipped. Ids
      // of 0 or below mean no model status.
      if (gc != null) {
        long msId = gc.getModelStatusId();
        if (msId > 0) {
          usedModelStatusIds.add(msId);
        }
      }
    }

    // model container
    for (Long msId : usedModelStatusIds) {
      DbModelStatus ms = model.getModelStatus(msId);
      
      if (ms != null) {
        long mcId = ms.getModelContainerId();
        if (mcId > 0) {
          usedModelContainerIds.add(mcId);
        }
      }
    }
    // The same fixed-point walk extends the model containers reached from statuses to all of their
    // descendants.
    do {
      size = usedModelContainerIds.size();
      
      for (DbModelContainer modelContainer : model.getModelContainerList()) {
        if (usedModelContainerIds.contains(modelContainer.getParentModelContainerId())) {
          usedModelContainerIds.add(modelContainer.getDbId());
        }
      }
    } while (usedModelContainerIds.size() != size);
    
    // device
    for (Long mcId : usedModelContainerIds) {
      DbModelContainer mc = model.getModelContainer(mcId);

      if (mc != null) {
        long deviceId = mc.getDeviceId();
        if (deviceId > 0) {
          usedDeviceIds.add(deviceId);
        }
      }
    }

    // ip mac address
    for (DbIpMacAddr ipMacAddr : model.getIpMacAddrList()) {
      long ipMacAddrId = ipMacAddr.getDbId();
      long deviceId = ipMacAddr.getDeviceId();

      // An ip/mac entry is kept only through a reachable device; one pointing to an unreached
      // device is left unmarked.
      if (usedDeviceIds.contains(deviceId)) {
        usedIpMacAddrIds.add(ipMacAddrId);
      }
    }

    // history value
    for (DbHistoryValue historyValue : model.getHistoryValueList()) {
      long historyValueId = historyValue.getDbId();
      long modelContainerId = historyValue.getModelContainerId();

      if (usedModelContainerIds.contains(modelContainerId)) {
        usedHistoryValueIds.add(historyValueId);
      }
    }

    // status configuration
    for (DbPropertyType propertyType : model.getPropertyTypeList()) {
      // A status configuration is marked when a positive id from any property type or any model
      // status resolves to an existing configuration, whether or not that owner was reached from
      // the tree.
      long statusConfigurationId = propertyType.getDefaultStatusConfigurationId();
      
      if (statusConfigurationId > 0) {
        DbStatusConfiguration sc = model.getStatusConfiguration(statusConfigurationId);
        if (sc != null) {
          usedStatusConfigurationIds.add(statusConfigurationId);
        }
      }
    }
    for (DbModelStatus modelStatus : model.getModelStatusList()) {
      long statusConfigurationId = modelStatus.getStatusConfigurationId();
      
      if (statusConfigurationId > 0) {
        DbStatusConfiguration sc = model.getStatusConfiguration(statusConfigurationId);
        
        if (sc != null) {
          usedStatusConfigurationIds.add(statusConfigurationId);
        }
      }
    }
    // Config entries are marked when their configuration exists in the model, independent of
    // whether that configuration was marked above.
    for (DbStatusConfigEntry statusConfigEntry : model.getStatusConfigEntryList()) {
      long statusConfigurationId = statusConfigEntry.getStatusConfigurationId();
      
      if (statusConfigurationId > 0) {
        DbStatusConfiguration sc = model.getStatusConfiguration(statusConfigurationId);
        
        if (sc != null) {
          usedStatusConfigEntryIds.add(statusConfigEntry.getDbId());
        }
      }
    }    
  }

  private void checkForUnusedObjects() {
    printInfo("GuiTree.checkForUnusedObjects");

    // Each object list is handed over with the id set built for its type; the labels name the
    // types in the output.
    checkObjects("GuiContainer", model.getGuiContainerList(), usedGuiContainerIds);
    checkObjects("ModelStatus", model.getModelStatusList(), usedModelStatusIds);
    checkObjects("ModelContainer", model.getModelContainerList(), usedModelContainerIds);
    checkObjects("Device", model.getDeviceList(), usedDeviceIds);
    checkObjects("IpMacAddr", model.getIpMacAddrList(), usedIpMacAddrIds);
    checkObjects("HistoryValue", model.getHistoryValueList(), usedHistoryValueIds);
    checkObjects("StatusConfiguration", model.getStatusConfigurationList(), usedStatusConfigurationIds);
    checkObjects("StatusConfigEntry", model.getStatusConfigEntryList(), usedStatusConfigEntryIds);
  }
}
