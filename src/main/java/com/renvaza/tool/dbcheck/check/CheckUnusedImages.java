/*
 * Finds user-loaded image resources that no GUI container refers to, reports their count and total
 * data length as a warning, and queues each one for removal. Image resources are first keyed by
 * name, then the names referenced by the containers are gathered, and the unreferenced keys are
 * the unused set. Referenced background images get a separate informational count with their
 * summed length. Names treated as internal by isInternalImage are excluded on both sides, so they
 * are never reported.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.model.DbResourceData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CheckUnusedImages extends AbstractCheck {

  public CheckUnusedImages(DatabaseModel model, TestResultHolder testResults) {
    super(model, testResults);
  }

  @Override
  public void check() {
    printInfo("UnusedImages.check");

    // The values are always DbResourceData taken from the resource list, which getResourcesLength
    // relies on when it casts them back.
    Map<String, DbPersistable> userLoadedImages = new HashMap<>();
    Set<String> usedImages = new HashSet<>();
    Set<String> backgroundImages = new HashSet<>();
    Set<String> unusedImages = new HashSet<>();

    // step 1: read all user loaded images
    for (DbResourceData resourceData : model.getResourceDataList()) {
      // Only type 1 resources with a non-null name are considered, and names starting with PSM or
      // /com/renvaza are skipped. If two resources share a name, the later one replaces the
      // earlier in the map.
      if (resourceData.getResourceType() == DbResourceData.RESOURCE_TYPE_IMAGE) {
        String imageName = resourceData.getName();
        if (imageName != null) {
          if (!isInternalImage(imageName)) {
            userLoadedImages.put(imageName, resourceData);
          }
        }
      }
    }

    // step 2: determine used images
    for (DbGuiContainer guiContainer : model.getGuiContainerList()) {
      // A name in any of the three fields marks it used; background names are also kept apart for
      // the background summary.
      String imageName = guiContainer.getImageName();
      String symbolName = guiContainer.getSymbolName();
      String backgroundImage = guiContainer.getBackgroundImage();

      if (imageName != null && !isInternalImage(imageName)) {
        usedImages.add(imageName);
      }
      if (symbolName != null && !isInternalImage(symbolName)) {
        usedImages.add(symbolName);
      }
      if (backgroundImage != null && ! isInternalImage(backgroundImage)) {
        usedImages.add(backgroundImage);
        backgroundImages.add(backgroundImage);
      }
    }

    // step 3: determine unused images
    for (String userLoadedImage : userLoadedImages.keySet()) {
      // Names that containers reference but no stored resource carries are ignored; only stored
      // names missing from usedImages count as unused.
      if (!usedImages.contains(userLoadedImage)) {
        unusedImages.add(userLoadedImage);
      }
    }

    // print result
    String msg = "Background images: " + backgroundImages.size() + ", Length: " + 
        getResourcesLength(userLoadedImages, backgroundImages);
    // The count includes every referenced background name, but the length sums only names found
    // among stored images. Backgrounds a and b with only a stored at 100 bytes give "Background
    // images: 2, Length: 100".
    testResults.testResult(TestResult.Category.INFO, "Resource", msg, null);
    
    msg = "Unused user loaded images: " + unusedImages.size() + ", Length: " +
        getResourcesLength(userLoadedImages, unusedImages);
    if (unusedImages.isEmpty()) {
      testResults.testResult(TestResult.Category.INFO, "Resource", msg, null);
    } else {
      testResults.testResult(TestResult.Category.WARNING, "Resource", msg, null);
    }
    
    // Each unused resource gets its own warning, printed through its string form, and is queued
    // for removal.
    for (String unusedImage : unusedImages) {
      DbPersistable resource = userLoadedImages.get(unusedImage);

      testResults.testResult(TestResult.Category.WARNING, "Resource", "Image not used: " + resource, null);
      testResults.addObjectToRemove(resource);
    }
  }

  /**
   * Walks the stored images rather than the given names, so a name with no stored resource adds
   * nothing; an empty set gives 0. Lengths are summed as long.
   */
  private static long getResourcesLength(Map<String, DbPersistable> userLoadedImages, Set<String> images) {
    long ret = 0;
    for (String userLoadedImage : userLoadedImages.keySet()) {
      DbResourceData resource = (DbResourceData) userLoadedImages.get(userLoadedImage);
      if (images.contains(userLoadedImage)) {
        ret += resource.getResourceDataLength();
      }
    }

    return ret;
  }

  /**
   * Case-sensitive prefix test on the raw name; the same test filters both stored resources and
   * container references.
   */
  private static boolean isInternalImage(String imageName) {
    return imageName.startsWith("PSM") || imageName.startsWith("/com/renvaza");
  }

}
