package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.util.List;

/**
 * Helper in order to add SqlCommands for given DbPersistable objects.
 */
public class SqlCommandHelper
{
  //**************************************************
  //class members
  //**************************************************

  private final SqlCommands sqlCommands;
  
  //**************************************************
  //methods
  //**************************************************

  public SqlCommandHelper(final SqlCommands _sqlCommands)
  {
    sqlCommands = _sqlCommands;
  }

  /**
   * Adds one UPDATE per foreign key returned for the object's class and its simple class name at
   * the model version. Each UPDATE nulls that column on the object's own row, selected by primary
   * key.
   */
  public void removeReferencesOfObject(final DatabaseModel _model,
                                       final DbPersistable _dbObject)
  {
    final String dbObjectClassName = _dbObject.getClass().getSimpleName();
    final List<String> foreignKeyList = DbPersistable.getForeignKeyList(_dbObject.getClass(),
                                                                        dbObjectClassName,
                                                                        _model.getVersion());
    for (final String foreignKey : foreignKeyList)
    {
      final String table = DbPersistable.getTableName(_dbObject.getClass());

      final SqlCommand sqlCommand =
        new SqlCommand(SqlCommand.TYPE.UPDATE,
                       table,
                       _dbObject.getDbId(),
                       table + " set " + foreignKey + "=null" + getWhereClause(_dbObject));
      sqlCommands.addCommand(sqlCommand);
    }
  }

  /**
   * For every table, nulls each foreign key column that refers to this object's class, on the rows
   * where the column equals the object's dbId. Tables that are missing or empty are skipped.
   */
  public void removeReferencesToObject(final DatabaseModel _model,
                                       final DbPersistable _dbObject)
  {
    final String dbObjectClassName = _dbObject.getClass().getSimpleName();

    for (final String tableName : DatabaseModel.getTableNames(false))
    {
      final List<DbPersistable> table = _model.getDbPersistableList(tableName);
      
      if (table != null)
      {
        // only the first entry is needed to determine the foreign keys of the table
        for (final DbPersistable dbPersistable : table)
        {
          final List<String> foreignKeyList = DbPersistable.getForeignKeyList(dbPersistable.getClass(),
                                                                              dbObjectClassName,
                                                                              _model.getVersion());
          for (final String foreignKey : foreignKeyList)
          {
            // The command's table is lowercased for sorting and statistics, while the SQL text
            // keeps tableName as given.
            final SqlCommand sqlCommand =
              new SqlCommand(SqlCommand.TYPE.UPDATE,
                             tableName.toLowerCase(),
                             _dbObject.getDbId(),
                             tableName + " set " + foreignKey + "=null" + getWhereClause(_dbObject, foreignKey));
            sqlCommands.addCommand(sqlCommand);
          }
          break;
        }
      }
    }
  }

  public void deleteObject(final DbPersistable _dbObject)
  {
    final String table = DbPersistable.getTableName(_dbObject.getClass());

    // Entries of a statusconfiguration are deleted too, matched by the statusconfiguration primary
    // key name and id. Both are DELETEs, so after sorting the entries stay first only by table
    // name ("statusconfigentry" < "statusconfiguration" when both are lowercase).
    if (table.toLowerCase().equals("statusconfiguration"))
    {
      final SqlCommand addSqlCommand =
        new SqlCommand(SqlCommand.TYPE.DELETE,
                       "statusconfigentry",
                       _dbObject.getDbId(),
                       "from statusconfigentry" + getWhereClause(_dbObject));
      sqlCommands.addCommand(addSqlCommand);
    }

    final SqlCommand sqlCommand =
      new SqlCommand(SqlCommand.TYPE.DELETE,
                     table,
                     _dbObject.getDbId(),
                     "from " + table + getWhereClause(_dbObject));
    sqlCommands.addCommand(sqlCommand);
  }
  
  public static String getWhereClause(final DbPersistable _dbPersistable)
  {
    return getWhereClause(_dbPersistable, DbPersistable.getPrimaryKeyName(_dbPersistable.getClass()));
  }

  private static String getWhereClause(final DbPersistable _dbPersistable, final String _keyName)
  {
    // A leading space allows direct concatenation. For example, key "id" and dbId 42 give " where
    // id=42".
    return " where " + _keyName + "=" + _dbPersistable.getDbId();
  }

}
