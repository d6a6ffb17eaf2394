/*
 * Orders Integer indexes by the array values they point at, so a list of indexes can be sorted
 * while the value array stays unchanged.
 */
package com.elmelia.parsing;

import java.util.Comparator;

class IndexComparator implements Comparator {
    private final Comparator comparator;
    private final Object[] values;

    IndexComparator(Comparator comparator, Object[] values) {
        this.comparator = comparator;
        this.values = values;
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        return compareByIndex((Integer) o1, (Integer) o2);
    }

    public int compareByIndex(Integer index1, Integer index2) {
        // Each index must be within the array's bounds, or the lookup throws.
        return this.comparator.compare(this.values[index1.intValue()], this.values[index2.intValue()]);
    }
}
