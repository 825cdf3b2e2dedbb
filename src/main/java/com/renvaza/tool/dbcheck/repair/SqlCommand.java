/*
 * Holds one SQL statement together with the type, table and database id used to sort and count it.
 * The stored command text is built once in the constructor and cannot change afterwards.
 */
package com.renvaza.tool.dbcheck.repair;

import java.util.Locale;

/**
 * A single SQL command with its type, table and database id.
 */
public class SqlCommand  
{
  //**************************************************
  //class members
  //**************************************************

  public enum TYPE
  {
    INSERT,
    UPDATE,
    DELETE
  }

  private final TYPE type;

  private final String table;
  
  private final long dbId;
  
  private final String command;


  //**************************************************
  //methods
  //**************************************************

  public SqlCommand(final TYPE _type, final String _table, final long _dbId, final String _command)
  {
    type = _type;
    table = _table;
    dbId = _dbId;
    // The lowercase type name is prefixed to the given text; for example DELETE with "from t where
    // id=5" gives "delete from t where id=5". Locale.ROOT keeps the lowercasing the same on every
    // default locale.
    command = _type.name().toLowerCase(Locale.ROOT) + " " + _command;
  }

  public TYPE getType()
  {
    return type;
  }
  
  public String getTable()
  {
    return table;
  }

  public long getDbId()
  {
    return dbId;
  }

  public String getCommand()
  {
    return command;
  }

  @Override
  public String toString()
  {
    return "SqlCommand{" +
      "type=" + type +
      ", table=" + table +
      ", dbId=" + dbId +
      ", command=" + command +
      '}';
  }
  
}
