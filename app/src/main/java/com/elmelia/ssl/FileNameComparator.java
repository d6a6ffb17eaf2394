/*
 * Orders File objects by their bare names through a string comparison and ignores their parent
 * directories. It is a raw Comparator, so its arguments must be File instances or a
 * ClassCastException follows.
 */
package com.elmelia.ssl;

import com.jalnetor.commons.utils.CompareUtils;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    public int compare(Object a, Object b) {
        File a1 = (File) a;
        File b1 = (File) b;
        return compareNames(a1, b1);
    }

    public int compareNames(File a1, File b1) {
        String a2 = a1.getName();
        String b2 = b1.getName();

        return CompareUtils.compareStrings(a2, b2);
    }
}
