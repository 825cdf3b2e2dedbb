/*
 * Collects SQL repair commands for a database model and runs them over one JDBC connection.
 * Subclasses implement repair to turn a list of persistables into commands in the shared
 * sqlCommands buffer. The protected helpers then act on that same buffer: sortSqlCommands reorders
 * it, performSqlCommands executes it in its current order, and repairStatistics prints per-table
 * counts. Because every helper reads the one list, deleteSqlCommands empties what the others would
 * later execute or count.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractRepair
{
  //**************************************************
  //class members
  //**************************************************

  protected final DatabaseModel model;

  protected final DbOperationOutputHandler outputHandler;

  protected final Connection connection;

  /**
   * One buffer per repair instance, filled by subclasses and read by every helper below; it is
   * never replaced, only cleared.
   */
  protected final SqlCommands sqlCommands = new SqlCommands();

  
  //**************************************************
  //methods
  //**************************************************
  
  public AbstractRepair(final DatabaseModel _model,
                        final DbOperationOutputHandler _outputHandler,
                        final Connection _connection)
  {
    model = _model;
    outputHandler = _outputHandler;
    connection = _connection;
  }

  /**
   * Each subclass decides which commands to add for the given objects and whether to call the
   * helpers in this class.
   */
  public abstract void repair(final List<? extends DbPersistable> _dbObjectList);
  
  protected void deleteSqlCommands()
  {
    sqlCommands.clear();
  }

  protected void sortSqlCommands()
  {
    sqlCommands.sort();
  }
  
  /**
   * A new performer is built on every call; it runs the list in its present order, so call
   * sortSqlCommands first to get comparator order, and the list is left unchanged afterwards.
   */
  protected void performSqlCommands()
  {
    final SqlCommandPerformer sqlCommandPerformer = new SqlCommandPerformer(connection, outputHandler);
    sqlCommandPerformer.execute(sqlCommands);
  }

  /**
   * Counts commands per table separately for each type and prints them in three sections; for
   * example two INSERTs into "a" and one DELETE from "b" print "a = 2", then "no updates", then "b
   * = 1". Tables come out in HashMap order, which is not fixed.
   */
  protected void repairStatistics()
  {
    final Map<String, Long> insertStatistic = new HashMap<>();
    final Map<String, Long> updateStatistic = new HashMap<>();
    final Map<String, Long> deleteStatistic = new HashMap<>();
    Map.Entry<String, Long> pair;
    Iterator<Map.Entry<String, Long>> it;
    
    for (final SqlCommand sqlCommand : sqlCommands.getCommandList())
    {
      switch (sqlCommand.getType()) {
      case INSERT:
        // The first command for a table stores 1; each later one unboxes the count, increments it
        // and puts it back.
        if (insertStatistic.containsKey(sqlCommand.getTable()))
        {
          Long counter = insertStatistic.get(sqlCommand.getTable());
          counter++;
          insertStatistic.put(sqlCommand.getTable(), counter);
        }
        else
        {
          insertStatistic.put(sqlCommand.getTable(), 1L);
        }
        break;
      case UPDATE:
        if (updateStatistic.containsKey(sqlCommand.getTable()))
        {
          Long counter = updateStatistic.get(sqlCommand.getTable());
          counter++;
          updateStatistic.put(sqlCommand.getTable(), counter);
        }
        else
        {
          updateStatistic.put(sqlCommand.getTable(), 1L);
        }
        break;
      case DELETE:
        if (deleteStatistic.containsKey(sqlCommand.getTable()))
        {
          Long counter = deleteStatistic.get(sqlCommand.getTable());
          counter++;
          deleteStatistic.put(sqlCommand.getTable(), counter);
        }
        else
        {
          deleteStatistic.put(sqlCommand.getTable(), 1L);
        }
        break;
      default:
        break;
      }
    }
    
    outputHandler.printInfo("----------------inserts-----------------");
    // An empty section still prints its header followed by a "no ..." line.
    if (insertStatistic.size() == 0) {
      outputHandler.printInfo("no inserts");
    }
    it = insertStatistic.entrySet().iterator();
    while (it.hasNext())
    {
      pair = it.next();
      outputHandler.printInfo(pair.getKey() + " = " + pair.getValue());
    }
    outputHandler.printInfo("----------------updates-----------------");
    if (updateStatistic.size() == 0) 
    {
      outputHandler.printInfo("no updates");
    }
    it = updateStatistic.entrySet().iterator();
    while (it.hasNext())
    {
      pair = it.next();
      outputHandler.printInfo(pair.getKey() + " = " + pair.getValue());
    }
    
    outputHandler.printInfo("----------------deletes-----------------");
    if (deleteStatistic.size() == 0) 
    {
      outputHandler.printInfo("no deletes");
    }
    it = deleteStatistic.entrySet().iterator();
    while (it.hasNext())
    {
      pair = it.next();
      outputHandler.printInfo(pair.getKey() + " = " + pair.getValue());
    }
    outputHandler.printInfo("----------------------------------------");
  }
  
}
