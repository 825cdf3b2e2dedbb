/*
 * Builds UPDATE and DELETE commands for a persistable object and adds them to the SqlCommands
 * passed in, which the caller later sorts and runs. Table and column names come from
 * DbPersistable's static lookups and from the model version. Every row filter is a where clause
 * that compares a key column with the object's dbId.
 */
package com.renvaza.tool.dbcheck.repair;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.util.List;
import java.util.Locale;

public class SqlCommandHelper {
    private final SqlCommands sqlCommands;

    public SqlCommandHelper(final SqlCommands sqlCommands) {
        this.sqlCommands = sqlCommands;
    }


    // delete all references of this object to its parents
    // e.g. delete statusconfigEntry -> statusConfiguration
    public void removeReferencesOfObject(final DatabaseModel model, final DbPersistable dbObject) {
        // Each column returned by getForeignKeyList for this class, its simple name and the model
        // version becomes one UPDATE that sets that column to null on the object's own row. An
        // empty list queues nothing.
        final String dbObjectClassName = dbObject.getClass().getSimpleName();
        final List<String> foreignKeys = DbPersistable.getForeignKeyList(dbObject.getClass(), dbObjectClassName, model.getVersion());
        for (final String foreignKey : foreignKeys) {
            final String table = DbPersistable.getTableName(dbObject.getClass());
            final SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, dbObject.getDbId(), table + " set " + foreignKey + "=null" + getWhereClause(dbObject));
            sqlCommands.addCommand(sqlCommand);
        }
    }

    // delete foreign key references of this object from all children
    // e.g. delete statusConfiguration -> alarms, statusconfigentry, monitoreddatareference ...
    public void removeReferencesToObject(final DatabaseModel model, final DbPersistable dbObject) {
        final String dbObjectClassName = dbObject.getClass().getSimpleName();

        // Every table is scanned, and tables with no persistable class in the model are skipped.
        // For id 7 and a foreign-key column X, the text is '<table> set X=null where X=7', which
        // clears every row pointing at 7 rather than a single row.
        final List<String> tableNameList = DatabaseModel.getTableNames(false);
        for (final String tableName : tableNameList) {
            final Class persistableClass = model.getDbPersistableClass(tableName);
            if (persistableClass != null) {
                final List<String> foreignKeys = DbPersistable.getForeignKeyList(persistableClass, dbObjectClassName, model.getVersion());
                for (final String foreignKey : foreignKeys) {
                    // The command's table field is lowercased with Locale.ROOT, while the
                    // statement text keeps the name as returned.
                    final SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, tableName.toLowerCase(Locale.ROOT), dbObject.getDbId(), tableName + " set " + foreignKey + "=null" + getWhereClause(dbObject, foreignKey));
                    sqlCommands.addCommand(sqlCommand);
                }
            }
        }
    }


    public void deleteObject(final DbPersistable dbObject) {
        final String table = DbPersistable.getTableName(dbObject.getClass());

        // statusconfigentry must be deleted first
        if (table.toLowerCase(Locale.ROOT).equals("statusconfiguration")) {
            final SqlCommand addSqlCommand = new SqlCommand(SqlCommand.TYPE.DELETE, "statusconfigentry", dbObject.getDbId(), "from statusconfigentry" + getWhereClause(dbObject));
            sqlCommands.addCommand(addSqlCommand);
        }

        final SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.DELETE, table, dbObject.getDbId(), "from " + table + getWhereClause(dbObject));
        sqlCommands.addCommand(sqlCommand);
    }


    /**
     * Returns ' where <primary key>=<dbId>' with a leading space, so it can be appended directly
     * after a SET list or a table name. For example, dbId 42 gives ' where <primary key>=42'.
     */
    public static String getWhereClause(final DbPersistable dbObject) {
        return getWhereClause(dbObject, DbPersistable.getPrimaryKeyName(dbObject.getClass()));
    }

    private static String getWhereClause(final DbPersistable dbObject, final String key) {
        return " where " + key + "=" + dbObject.getDbId();
    }

}
