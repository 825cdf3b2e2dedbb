/*
 * Orders rows by database id, ascending; Long.compare avoids the overflow a subtraction of two
 * longs could hit.
 */
package com.renvaza.tool.dbcheck.model;

import java.util.Comparator;

public class DbPersistableComparator
                                       implements Comparator<DbPersistable>
{
    @Override
    public int compare(DbPersistable p1, DbPersistable p2) {
        return Long.compare(p1.getDbId(), p2.getDbId());
    }
}
