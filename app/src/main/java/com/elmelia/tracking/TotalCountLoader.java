/*
 * CountLoader that returns FolderStats.getUnseenCountForFolder for the given name and folder id.
 */
package com.elmelia.tracking;

class TotalCountLoader implements CountLoader {
	final CountCache cache;

	TotalCountLoader(CountCache cache) {
		this.cache = cache;
	}

	@Override
	public int load(String name, String folderId) {
		return FolderStats.getUnseenCountForFolder(name, folderId);
	}
}
