/*
 * Orders folder nodes segment by segment over their name lists, using the first segment that
 * differs. When one path is a prefix of the other, the shorter sorts first, so [a] comes before
 * [a, b] and equal lists give 0.
 */
package com.elmelia;

import com.elmelia.mbox.folders.FolderNode;

import java.util.Comparator;

class MboxPathComparator implements Comparator {
	@Override
	public int compare(Object _a, Object _b) {
		FolderNode a = (FolderNode) _a;
		FolderNode b = (FolderNode) _b;
		return comparePaths(a, b);
	}

	public int comparePaths(FolderNode a, FolderNode b) {
		int ai = a.names.size();
		int bi = b.names.size();
		int size = Math.min(ai, bi);

		for (int i = 0; i < size; i++) {
			String al = a.names.get(i);
			String bl = b.names.get(i);
			int r = Comparators.STRING_ORDER.compare(al, bl);

			if (r != 0) {
				return r;
			}
		}

		return ai > bi ? 1 : ai < bi ? -1 : 0;
	}
}
