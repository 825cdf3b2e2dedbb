/*
 * Flags resources whose name repeats within the image type or within the sound type, recording an
 * error per repeat plus one summary per type. Image names and sound names are tracked in separate
 * sets, so an image and a sound with the same name are not flagged, and resources of any other
 * type are skipped.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbResourceData;

import java.util.HashSet;
import java.util.Set;

public class CheckResources extends AbstractCheck {

  public CheckResources(DatabaseModel model, TestResultHolder testResults) {
    super(model, testResults);
  }

  @Override
  public void check() {
    printInfo("Resources.check");

    // find duplicate entries
    Set<String> imageNameSet = new HashSet<>();
    Set<String> soundNameSet = new HashSet<>();
    int multipleImages = 0;
    int multipleSounds = 0;
    
    // The first resource with a given name is kept silently; each later one yields an error
    // carrying that resource and raises the counter. Three images named X give two errors and a
    // count of 2.
    for (DbResourceData resourceData : model.getResourceDataList()) {
      String resourceName = resourceData.getName();

      if (resourceData.getResourceType() == DbResourceData.RESOURCE_TYPE_IMAGE) {
        // duplicate images
        if (imageNameSet.contains(resourceName)) {
          testResults.testResult(TestResult.Category.ERROR, "ResourceData", "Image already in database", resourceData);
          multipleImages++;
        } else {
          imageNameSet.add(resourceName);
        }
        
      } else if (resourceData.getResourceType() == DbResourceData.RESOURCE_TYPE_SOUND) {
        // duplicate sound
        if (soundNameSet.contains(resourceName)) {
          testResults.testResult(TestResult.Category.ERROR, "ResourceData", "Sound already in database", resourceData);
          multipleSounds++;
        } else {
          soundNameSet.add(resourceName);
        }        
      }
    }
    
    // Both summaries are always written: OK when there are no repeats, otherwise an error whose
    // number counts the extra occurrences, not the distinct names.
    if (multipleImages == 0) {
      testResults.testResult(TestResult.Category.OK, "ResourceData", "Image data is unique", null);
    } else {
      testResults.testResult(TestResult.Category.ERROR, "ResourceData", "Multiple Image data: " + multipleImages, null);
    }
    
    if (multipleSounds == 0) {
      testResults.testResult(TestResult.Category.OK, "ResourceData", "Sound data is unique", null);
    } else {
      testResults.testResult(TestResult.Category.ERROR, "ResourceData", "Multiple Sound data: " + multipleSounds, null);
    }
  }
}
