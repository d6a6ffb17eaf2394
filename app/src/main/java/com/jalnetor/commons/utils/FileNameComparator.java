/*
 * Raw Comparator that orders File objects by their name alone, ignoring case and the parent path.
 */
package com.jalnetor.commons.utils;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareFileNames((File) o1, (File) o2);
	}

	public int compareFileNames(File o1, File o2) {
		return CompareUtils.compareStrings(o1.getName(), o2.getName());
	}
}
