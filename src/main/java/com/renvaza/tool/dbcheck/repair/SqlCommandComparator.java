package com.renvaza.tool.dbcheck.repair;

import java.util.Comparator;

public class SqlCommandComparator implements Comparator
{
  public int compare(final Object _command1, final Object _command2)
  {
    final SqlCommand first = (SqlCommand)_command1;
    final SqlCommand second = (SqlCommand)_command2;
    // Orders by enum ordinal, then by table name, then by ascending dbId.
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
