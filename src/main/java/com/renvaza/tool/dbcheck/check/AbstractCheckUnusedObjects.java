/*
 * Compares a collection of model objects against a set of referenced ids and reports the
 * unreferenced ones. When every object is referenced, it records one OK result. Otherwise it
 * records one WARNING that lists each unused id and queues each unused object for removal. For
 * devices it also records the IP address as INFO and shows it in the GUI through outputHandler.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DatabaseModelHelper;
import com.renvaza.tool.dbcheck.model.DbDevice;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class AbstractCheckUnusedObjects extends AbstractCheck
{
    protected AbstractCheckUnusedObjects(DatabaseModel model, TestResultHolder testResults, DbOperationOutputHandler outputHandler)
    {
        super(model, testResults, outputHandler);
    }

    /**
     * Counts the model objects whose id is not among usedObjectIds; used ids that belong to no
     * model object (dangling references) do not change the count.
     */
    protected void checkObjects(String objectName, Collection<? extends DbPersistable> modelObjects,
            Set<Long> usedObjectIds)
    {
        List<Long> unusedObjectIds = new ArrayList<>();
        for (DbPersistable mo: modelObjects)
        {
            if (!usedObjectIds.contains(mo.getDbId()))
            {
                unusedObjectIds.add(mo.getDbId());
            }
        }
        int unusedObjects = unusedObjectIds.size();
        if (unusedObjects == 0)
        {
            testResults.testResult(TestResult.Category.OK, objectName, "No unused " + objectName, null);
        } else
        {
            String result = "Unused " + objectName + ": " + unusedObjects;
            StringBuilder detailedResult = new StringBuilder(result + ":");
            

            for (Long unusedObjectId: unusedObjectIds)
            {
                detailedResult.append("\n").append("  Object ID: ").append(unusedObjectId);
            }
            testResults.testResult(TestResult.Category.WARNING, objectName, detailedResult.toString(), null);
            // Indexing by id lets each used id find its object with a single map lookup instead of
            // a scan of the collection.
            HashMap<Long, DbPersistable> modelObjectsById = new HashMap<Long, DbPersistable>();
            for(DbPersistable modelObject:modelObjects)
            {
                modelObjectsById.put(modelObject.getDbId(), modelObject);
            }
            // Starts from all objects and drops each referenced one, so removeList ends up holding
            // the objects whose ids were listed as unused above.
            List<DbPersistable> removeList = new ArrayList<>();
            removeList.addAll(modelObjects);
            for(Long usedObjectId : usedObjectIds)
            {
                DbPersistable modelObject = modelObjectsById.get(usedObjectId);
                
                if(modelObject != null)
                {
                    removeList.remove(modelObject);
                }
            }
            // Makes the "CHECK_INFO" heading appear once, before the first device line, and not at
            // all when no device is removed.
            boolean showTitleInGuiOutput = true;
            for(DbPersistable objectToRemove : removeList)
            {
                testResults.addObjectToRemove(objectToRemove);
                if(objectToRemove instanceof DbDevice)
                {
                    // outputHandler must be non-null whenever an unused object is a DbDevice,
                    // since the lines below call it.
                    testResults.testResult(TestResult.Category.INFO, "Device","Device to remove: "+ DatabaseModelHelper.getIpAddrOfDevice(model,(DbDevice)objectToRemove),null);
                    if( showTitleInGuiOutput )
                    {
                        outputHandler.showGuiInfo("CHECK_INFO");
                        showTitleInGuiOutput = false;
                    }
                    outputHandler.showGuiInfo("  ${DEVICE_MARKED_FOR_REMOVAL}: "+DatabaseModelHelper.getIpAddrOfDevice(model,(DbDevice)objectToRemove));
                }
                
            }
        }
    }
}
