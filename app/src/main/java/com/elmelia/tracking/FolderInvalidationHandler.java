/*
 * On a uid change for a folder, clears that folder's statistics while holding FolderCounters.lock,
 * the same lock that count loading uses.
 */
package com.elmelia.tracking;

import com.elmelia.UidListener;

class FolderInvalidationHandler implements UidListener {
	final CacheEventSubscriber owner;

	FolderInvalidationHandler(CacheEventSubscriber owner) {
		this.owner = owner;
	}

	@Override
	public void onUidChanged(String folderId) {
		synchronized (FolderCounters.lock) {
			FolderStats.invalidateFolder(folderId);
		}
	}
}
