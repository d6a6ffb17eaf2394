/*
 * Orders File objects by comparing their getName() strings with
 * CompareUtils.compareStringsIgnoreCase; the raw compare casts both arguments to File, so other
 * types throw ClassCastException.
 */
package com.jalnetor.certificates.crypto;

import com.jalnetor.commons.utils.CompareUtils;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((File) o1, (File) o2);
    }

    public int compareNames(File file1, File file2) {
        String name1 = file1.getName();
        String name2 = file2.getName();
        return CompareUtils.compareStringsIgnoreCase(name1, name2);
    }
}
