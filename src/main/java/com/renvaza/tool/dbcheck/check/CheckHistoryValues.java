/*
 * Counts history values per model container id and reports one result per container. The message
 * is "Too many" above DEFAULT_HISTORY_ENTRIES and "There are" otherwise. Results are WARNING when
 * the matching delete option is set and INFO otherwise. With deleteAllHistoryValues, every value
 * is queued for removal during counting. With deleteAdditionalHistoryValues, a second pass queues
 * values in list order until each container's count reaches the default.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbHistoryValue;

import java.util.HashMap;
import java.util.Map;

public class CheckHistoryValues extends AbstractCheck
{
    public static final int  DEFAULT_HISTORY_ENTRIES = 100;
    
    private final boolean    deleteAdditionalHistoryValues;
    private final boolean    deleteAllHistoryValues;
    
    public CheckHistoryValues(DatabaseModel model, TestResultHolder testResults, boolean deleteAdditionalHistoryValues, boolean deleteAllHistoryValues)
    {
        super(model, testResults);
        
        this.deleteAdditionalHistoryValues = deleteAdditionalHistoryValues;
        this.deleteAllHistoryValues        = deleteAllHistoryValues;
    }

    @Override
    public void check()
    {
        checkHistoryValues();
    }

    private void checkHistoryValues()
    {
        printInfo("Psm.checkHistoryValues");
        
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        
        for(DbHistoryValue historyValue : model.getHistoryValueList())
        {
            Long mcId = historyValue.getModelContainerId();
            Integer count = map.get(mcId);
            
            if( count == null )
            {
                map.put(mcId, 1);
            }
            else
            {
                map.put(mcId, count + 1);
            }
            
            if( deleteAllHistoryValues )
            {
                testResults.addObjectToRemove(historyValue);
            }
        }
        
        for(Long mcId : map.keySet())
        {
            if( map.get(mcId) > 0 )
            {
                // The threshold is strict, so exactly 100 values give the "There are" message.
                if( map.get(mcId) > DEFAULT_HISTORY_ENTRIES )
                {
                    TestResult.Category category = (deleteAdditionalHistoryValues)?TestResult.Category.WARNING:TestResult.Category.INFO;
                    testResults.testResult(category, "HistoryValue", "Too many HistoryValues: "+map.get(mcId), model.getModelContainer(mcId));
                }
                else
                {
                    TestResult.Category category = (deleteAllHistoryValues)?TestResult.Category.WARNING:TestResult.Category.INFO;
                    testResults.testResult(category, "HistoryValue", "There are HistoryValues: "+map.get(mcId), model.getModelContainer(mcId));
                }
            }
        }
        
        // Remove surplus entries until only the default number remains per model container
        for(DbHistoryValue historyValue : model.getHistoryValueList())
        {
            Long mcId = historyValue.getModelContainerId();
            Integer count = map.get(mcId);
            
            if( deleteAdditionalHistoryValues )
            {
                // The first entries of a container in list order are removed: with 103 values, the
                // first three seen lower the count from 103 to 100, and later ones are kept.
                if( count > DEFAULT_HISTORY_ENTRIES )
                {
                    testResults.addObjectToRemove(historyValue);
                    map.put(mcId, count - 1);
                }
            }
        }
    }
}
