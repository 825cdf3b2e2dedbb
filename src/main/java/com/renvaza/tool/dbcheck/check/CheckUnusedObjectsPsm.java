/*
 * Marks the PSM-related objects in use, starting from the PSMs, then passes each object list with
 * its used-id set to the base class's checkObjects. A PSM counts as used when it is not removed,
 * or when it is removed but some device still refers to it. Property types, MIBs and SNMP config
 * guesses are used through a used PSM id; enum types and user-defined property types are used
 * through a used property type. The order of steps matters, since the property type set must be
 * complete before the two loops that depend on it run.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbDevice;
import com.renvaza.tool.dbcheck.model.DbEnumType;
import com.renvaza.tool.dbcheck.model.DbMib;
import com.renvaza.tool.dbcheck.model.DbPropertyType;
import com.renvaza.tool.dbcheck.model.DbPsm;
import com.renvaza.tool.dbcheck.model.DbSnmpConfigGuess;
import com.renvaza.tool.dbcheck.model.DbUserDefPropertyType;

import java.util.HashSet;
import java.util.Set;

public class CheckUnusedObjectsPsm extends AbstractCheckUnusedObjects {

  private final Set<Long> usedPsmIds = new HashSet<>();
  private final Set<Long> usedPropertyTypesIds = new HashSet<>();
  private final Set<Long> usedEnumTypeIds = new HashSet<>();
  private final Set<Long> usedMibIds = new HashSet<>();
  private final Set<Long> usedSnmpConfigGuessIds = new HashSet<>();
  private final Set<Long> usedUserDefPropertyTypeIds = new HashSet<>();

  private final Set<Long> usedStatusConfigurationIds = new HashSet<>();
  private final Set<Long> usedStatusConfigEntryIds = new HashSet<>();

  public CheckUnusedObjectsPsm(DatabaseModel model, TestResultHolder testResults, DbOperationOutputHandler outputHandler) {
    super(model, testResults, outputHandler);
  }

  @Override
  public void check() {
    determineUsedObjects();
    checkForUnusedObjects();
  }

  private void determineUsedObjects() {
    printInfo("Psm.determineUsedObjects");

    // PSM <-- Device
    for (DbPsm psm : model.getPsmList()) {
      // For a removed PSM every device is scanned; several matching devices add the same id, which
      // the set keeps once.
      if (!psm.isRemoved()) {
        // all active PSMs are used as such
        usedPsmIds.add(psm.getDbId());
      } else {
        // removed PSMs are still used if a device refers to them
        for (DbDevice device : model.getDeviceList()) {
          if (device.getPsmId() == psm.getDbId()) {
            usedPsmIds.add(psm.getDbId());
          }
        }
      }
    }
    
    // PropertyType <-- PSM
    for (DbPropertyType propertyType : model.getPropertyTypeList()) {
      long psmId = propertyType.getPsmId();
      
      // A 0 PSM id means no owner. A property type whose PSM was removed with no device referring
      // to it stays unmarked.
      if (psmId != 0 && usedPsmIds.contains(psmId)) {
        usedPropertyTypesIds.add(propertyType.getDbId());
      }
    }
    
    // EnumType <-- PropertyType
    for (DbEnumType enumType : model.getEnumTypeList()) {
      long propertyTypeId = enumType.getPropertyTypeId();
      // Reads usedPropertyTypesIds, so this loop has to run after the property type loop above;
      // earlier it would mark nothing.
      if (propertyTypeId != 0 && usedPropertyTypesIds.contains(propertyTypeId)) {
        usedEnumTypeIds.add(enumType.getDbId());
      }
    }
    
    // Mib <-- PSM
    for (DbMib mibType : model.getMibList()) {
      long psmId = mibType.getPsmId();
      // MIBs follow the same rule as property types: a non-zero PSM id found among the used PSMs.
      if (psmId != 0 && usedPsmIds.contains(psmId)) {
        usedMibIds.add(mibType.getDbId());
      }
    }

    // SnmpConfigGuess <-- PSM
    for (DbSnmpConfigGuess snmpConfigGuess : model.getSnmpConfigGuessList()) {
      long psmId = snmpConfigGuess.getPsmId();
      if (psmId != 0 && usedPsmIds.contains(psmId)) {
        usedSnmpConfigGuessIds.add(snmpConfigGuess.getDbId());
      }
    }

    // UserDefPropertyType <-- PropertyType
    for (DbUserDefPropertyType userDefPropertyType : model.getUserDefPropertyTypeList()) {
      long propertyTypeId = userDefPropertyType.getPropertyTypeId();
      // Like enum types, user-defined property types depend on the property type set filled
      // earlier.
      if (propertyTypeId != 0 && usedPropertyTypesIds.contains(propertyTypeId)) {
        usedUserDefPropertyTypeIds.add(userDefPropertyType.getDbId());
      }
    }    
  }

  private void checkForUnusedObjects() {
    printInfo("Psm.checkForUnusedObjects");
    // Each list is checked against the set built for its type; the two status configuration sets
    // are not passed here.
    checkObjects("Psm", model.getPsmList(), usedPsmIds);
    checkObjects("PropertyType", model.getPropertyTypeList(), usedPropertyTypesIds);
    checkObjects("EnumType", model.getEnumTypeList(), usedEnumTypeIds);
    checkObjects("Mib", model.getMibList(), usedMibIds);
    checkObjects("SnmpConfigGuess", model.getSnmpConfigGuessList(), usedSnmpConfigGuessIds);
    checkObjects("UserDefPropertyType", model.getUserDefPropertyTypeList(), usedUserDefPropertyTypeIds);
  }
}
