/*
 * Runs two passes over the model's PSM list and records what they find in the shared result
 * holder. The first pass tallies PSMs by numeric type code and reports the unset, unknown and
 * type-2 counts, then lists each type-2 label. The second pass reports every pair of entries that
 * share a name, with both version values. check() runs the tally first and the name comparison
 * second; the two passes share nothing but the model and the holder.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPsm;

import java.util.ArrayList;
import java.util.List;

public class CheckPsms extends AbstractCheck {

  public CheckPsms(DatabaseModel model, TestResultHolder testResults) {
    super(model, testResults);
  }

  @Override
  public void check() {
    checkPsmGeneratorPsms();
    checkPsmVersions();
  }

  /**
   * Codes outside -1..3 match no case and are not counted. The built-in and type-3 tallies are
   * kept but produce no result here.
   */
  private void checkPsmGeneratorPsms() {
    printInfo("Psm.checkPsmGeneratorPsms");

    int psmsUnset = 0;
    int psmsUnknown = 0;
    int psmsBuiltIn = 0;
    int psmsGenerator = 0;
    int psmsGeneric = 0;
    List<String> genericPsmList = new ArrayList<>();

    for (DbPsm psm : model.getPsmList()) {
      switch (psm.getType()) {
        case -1:
          psmsUnset++;
          break;
        case 0:
          psmsUnknown++;
          break;
        case 1:
          psmsBuiltIn++;
          break;
        case 2:
          psmsGenerator++;
          // Despite the list's name, it collects the labels of type-2 PSMs, which the loop below
          // reports one by one.
          genericPsmList.add(psm.getLabel());
          break;
        case 3:
          psmsGeneric++;
          break;
      }
    }

    // Unset PSMs are reported only when the model version is at least 51000; below that the count
    // is dropped silently.
    if (psmsUnset != 0 && model.getVersion() >= 51000) {
      testResults.testResult(TestResult.Category.WARNING, "Psm", "Unset PSMs: " + psmsUnset, null);
    }
    if (psmsUnknown != 0) {
      testResults.testResult(TestResult.Category.WARNING, "Psm", "Unknown PSMs: " + psmsUnknown, null);
    }
    if (psmsGenerator != 0) {
      testResults.testResult(TestResult.Category.INFO, "Psm", "Generator PSMs: " + psmsGenerator, null);
    }
    for (String psm : genericPsmList) {
      // exclude the PC and NETSNMP PSMs from this output
      if (!psm.equals("PC") && !psm.equals("NETSNMP")) {
        testResults.testResult(TestResult.Category.INFO, "Psm", "Generator PSM: " + psm, null);
      }
    }
  }

  private void checkPsmVersions() {
    printInfo("Psm.checkPsmVersions");
    for (DbPsm psm1 : model.getPsmList()) {
      for (DbPsm psm2 : model.getPsmList()) {
        // The inner loop stops when it reaches psm1 itself (by identity), so each entry is
        // compared only with the entries before it and each same-name pair is reported once. For
        // the list A, B, A2, where A and A2 share a name, the pass for A2 matches A, skips B and
        // stops. Three entries with one name give three reports.
        if (psm1 == psm2) {
          break;
        }
        if (psm1.getName().equals(psm2.getName())) {
          testResults.testResult(TestResult.Category.INFO, "Psm", "PSMs Versions: " + psm1.getName() + 
                  " found twice: version 1: " + psm1.getPsmVersion() + 
                  " version 2: " + psm2.getPsmVersion(), null);
        }
      }
    }
  }
}
