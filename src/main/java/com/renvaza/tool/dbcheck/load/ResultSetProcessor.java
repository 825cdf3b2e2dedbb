/*
 * Callback that handles a JDBC result set and may throw SQLException.
 */
package com.renvaza.tool.dbcheck.load;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetProcessor {

  public void process(final ResultSet resultSet)
      throws SQLException;
}
