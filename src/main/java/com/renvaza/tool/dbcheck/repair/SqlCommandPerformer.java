/*
 * Runs each buffered command as its own JDBC Statement on the given connection, then sends a final
 * "commit" statement. Errors are reported through the output handler instead of being thrown, so
 * one failing command does not stop the commands after it.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.DbOperationOutputHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlCommandPerformer
{
  private final Connection connection;

  protected final DbOperationOutputHandler outputHandler;


  //*****************************************************************
  // Methods
  //*****************************************************************

  public SqlCommandPerformer(final Connection _connection,
                                 final DbOperationOutputHandler _outputHandler)
  {
    connection = _connection;
    outputHandler = _outputHandler;
  }

  /**
   * Execute SQL statements.
   *
   * @param _sqlCommands SQL statements to be executed
   */
  public void execute(final SqlCommands _sqlCommands)
  {

    for (final SqlCommand sqlCommand : _sqlCommands.getCommandList())
    {
      executeSqlCommand(sqlCommand.getCommand());
    }
    
    // Sent as ordinary SQL text after the loop, in addition to the connection.commit() done after
    // each statement.
    executeSqlCommand("commit");
  }
  
  /**
   * Returns false when execution throws and true otherwise; the finally block closes any result
   * set and statement and calls connection.commit() in both cases, so every statement, failed or
   * not, is followed by a commit.
   */
  private boolean executeSqlCommand(final String _sqlStatement)
  {
    Statement statement = null;
    ResultSet rs = null;
    try
    {
      statement = connection.createStatement();
      rs = statement.execute(_sqlStatement) ? statement.getResultSet() : null;
    }
    catch (final SQLException _e)
    {
      // The SQLException is only printed, so execute moves on to the next command.
      outputHandler.printInfo("Exception while executing querry: " + _e);
      return false;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (statement != null)
        {
          statement.close();
        }
        connection.commit();
      }
      catch (SQLException e)
      {
        outputHandler.printInfo("Exception while commit: " + e);
      }
    }

    return true;
  }

}
