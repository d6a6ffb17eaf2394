/*
 * Orders folder items by display name with String.compareTo, which is case-sensitive and throws if
 * either name is null.
 */
package com.elmelia.activity.folderslist;

import java.util.Comparator;

class FolderNameComparator implements Comparator {
	final FoldersLoader loader;

	FolderNameComparator(FoldersLoader loadFoldersTask) {
		this.loader = loadFoldersTask;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((FolderItem) o1, (FolderItem) o2);
	}

	public int compareNames(FolderItem f1, FolderItem f2) {
		return f1.name.compareTo(f2.name);
	}
}
