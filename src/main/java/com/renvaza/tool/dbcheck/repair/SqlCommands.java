/*
 * Keeps an ordered, mutable list of commands for one repair run. addCommand echoes each command to
 * standard output while printing is on, sort reorders the list in place, and getCommandList
 * returns the live list, so callers see any later additions or clearing.
 */
package com.renvaza.tool.dbcheck.repair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collection of SqlCommands to be executed.
 */
public class SqlCommands
{
  //**************************************************
  //class members
  //**************************************************

  private final List<SqlCommand> sqlCommandList = new ArrayList<>();

  /**
   * On by default; call setPrintSqlCommands(false) before adding commands to stop the echo.
   */
  private boolean printSqlCommands = true;

  //**************************************************
  //methods
  //**************************************************
  
  public void clear()
  {
    sqlCommandList.clear();
  }

  public void addCommand(final SqlCommand _sqlCommand)
  {
    if (printSqlCommands)
    {
      System.out.println("sql: " + _sqlCommand.getCommand());
    }

    sqlCommandList.add(_sqlCommand);
  }

  public void sort()
  {
    Collections.sort(sqlCommandList, new SqlCommandComparator());
  }
  
  public List<SqlCommand> getCommandList()
  {
    return sqlCommandList;
  }

  public void setPrintSqlCommands(boolean _printSqlCommands)
  {
    printSqlCommands = _printSqlCommands;
  }
}
