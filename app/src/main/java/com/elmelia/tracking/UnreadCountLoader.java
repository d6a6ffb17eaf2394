/*
 * CountLoader that returns FolderStats.getFlaggedCountForFolder for the given name and folder id.
 */
package com.elmelia.tracking;

class UnreadCountLoader implements CountLoader {
	final CountCache cache;

	UnreadCountLoader(CountCache cache) {
		this.cache = cache;
	}

	@Override
	public int load(String name, String folderId) {
		return FolderStats.getFlaggedCountForFolder(name, folderId);
	}
}
