package com.renvaza.tool.dbcheck.model;

import java.util.Comparator;

/**
 * Orders DbPersistable objects by dbId, smaller ids first. Any other argument type throws
 * ClassCastException.
 */
public class DbPersistableComparator
                                       implements Comparator
{
    @Override
    public int compare(Object o1, Object o2) {
        final DbPersistable p1 = (DbPersistable)o1;
        final DbPersistable p2 = (DbPersistable)o2;

        return Long.compare(p1.getDbId(), p2.getDbId());
    }
}
