package com.renvaza.common.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helpers for collections.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    /**
     * Returns the elements that occur more than once, each of them once, in the order of their
     * second occurrence.
     */
    public static <T> Set<T> findDuplicates(final Collection<T> collection) {
        final Set<T> seen = new HashSet<>();
        final Set<T> duplicates = new LinkedHashSet<>();
        for (final T element : collection) {
            if (!seen.add(element)) {
                duplicates.add(element);
            }
        }
        return duplicates;
    }
}
