/*
 * Orders commands by type ordinal (INSERT, UPDATE, DELETE), then by table name, then by ascending
 * dbId.
 */
package com.renvaza.tool.dbcheck.repair;

import java.util.Comparator;

public class SqlCommandComparator implements Comparator<SqlCommand>
{
  public int compare(final SqlCommand first, final SqlCommand second)
  {
    int diff = first.getType().ordinal() - second.getType().ordinal();
    
    if (diff == 0)
    {
      diff = first.getTable().compareTo(second.getTable());
    
      if (diff == 0)
      {
        diff = (int)(first.getDbId()-second.getDbId());
      }
    }
    
    return diff;
  }
}
