/*
 * When an account change event arrives, clears the given folder's statistics while holding the
 * shared FolderCounters.lock.
 */
package com.elmelia.tracking;

import com.elmelia.AccountNameListener;

class MessageInvalidationHandler implements AccountNameListener {
	final CacheEventSubscriber owner;

	MessageInvalidationHandler(CacheEventSubscriber owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountChanged(String folderId) {
		synchronized (FolderCounters.lock) {
			FolderStats.invalidateFolder(folderId);
		}
	}
}
