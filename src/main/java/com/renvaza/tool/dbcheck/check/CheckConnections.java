/*
 * Checks every GUI container marked as a connection by looking at the containers whose parent is
 * that connection. A child is reported as ERROR and queued for removal when its link id is -1,
 * points to no container, or points to a container that an earlier child of the same connection
 * already links to. In that last case the first child keeps the link. Child counts outside 2 to 4
 * give only INFO, and a final INFO reports the number of connections.
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;

import java.util.ArrayList;
import java.util.List;

public class CheckConnections extends AbstractCheck
{
    public CheckConnections(DatabaseModel model, TestResultHolder testResults)
    {
        super(model, testResults);
    }

    @Override
    public void check()
    {
        printInfo("Connection.check");
        List<DbGuiContainer> connectionList = new ArrayList<>();
        
        for(DbGuiContainer gc : model.getGuiContainerList())
        {
            if(gc.isConnection())
            {
                connectionList.add(gc);
            }
        }
        
        for(DbGuiContainer gc : connectionList)
        {
            checkConnection(gc); 
        }
        
        testResults.testResult(TestResult.Category.INFO, "Connection", "Number of connections: "+connectionList.size(), null);
    }
    
    private void checkConnection(DbGuiContainer conn)
    {
        List<DbGuiContainer> children = new ArrayList<DbGuiContainer>();
        
        for(DbGuiContainer gc : model.getGuiContainerList())
        {
            // The whole container list is scanned once per connection, so cost grows with the
            // number of connections times the number of containers.
            if(gc.getParentGuiContainerId() == conn.getDbId())
            {
                children.add(gc);
            }
        }
        List<DbGuiContainer> linkedGcs = new ArrayList<>();
        for(DbGuiContainer gc : children)
        {
            if(gc.getLinkedGuiContainerId() == -1)
            {
                testResults.testResult(TestResult.Category.ERROR, "Connection", "A link of connection "+conn.getDbId()+" is -1", gc);
                testResults.addObjectToRemove(gc);
                continue;
            }
            
            DbGuiContainer linkedGc = model.getGuiContainer(gc.getLinkedGuiContainerId());
            
            if(linkedGc == null)
            {
                testResults.testResult(TestResult.Category.ERROR, "Connection", "A link of connection "+conn.getDbId()+" not found", gc);
                testResults.addObjectToRemove(gc);
                continue;
            }
            
            if( linkedGcs.contains(linkedGc))
            {
                testResults.testResult(TestResult.Category.ERROR, "Connection", "A link of connection "+conn.getDbId()+" found multiple times", gc);
                testResults.addObjectToRemove(gc);
                continue;
            }
            
            linkedGcs.add(linkedGc);
        }
        
        // The count includes children flagged above; 2, 3 or 4 children stay silent, while 1 or 5
        // give an INFO line.
        if( children.size() < 2 || children.size() > 4 )
        {
            testResults.testResult(TestResult.Category.INFO, "Connection", "Children of "+conn.getDbId()+": "+children.size(), null);
        }
    }
}
