/*
 * Orders named entries by their name strings through CompareUtils.compareStrings; the untyped
 * compare casts both arguments, so a non-null argument that is not a NamedEntry throws
 * ClassCastException.
 */
package com.elmelia;

import com.jalnetor.commons.NamedEntry;
import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class EntryNameComparator implements Comparator {
	@Override
	public int compare(Object _a, Object _b) {
		NamedEntry a = (NamedEntry) _a;
		NamedEntry b = (NamedEntry) _b;
		return compareEntries(a, b);
	}

	public int compareEntries(NamedEntry a, NamedEntry b) {
		return CompareUtils.compareStrings(a.name, b.name);
	}
}
