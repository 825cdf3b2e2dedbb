/*
 * Reads nullable id columns and maps SQL NULL to -1; isValid rejects both -1 and 0.
 */
package com.renvaza.tool.dbcheck.load;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbId {

  private static final long NULL = -1;

  public static boolean isNull(final long id) {
    return id == NULL;
  }

  public static boolean isValid(final long id) {
    return (id != 0) && !isNull(id);
  }

  public static long getId(final ResultSet rs, final int column)
      throws SQLException {

    // getLong returns 0 for SQL NULL, so this string check is what tells NULL apart from a stored
    // 0.
    final String realValue = rs.getString(column);
    if (realValue == null) {
      return NULL;
    }

    return rs.getLong(column);
  }
}
