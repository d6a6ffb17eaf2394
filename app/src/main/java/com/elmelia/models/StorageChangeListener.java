/*
 * Forwards every storage change notification to its owner, which rechecks availability and reloads
 * or clears its list.
 */
package com.elmelia.models;

import com.jalnetor.commons.storage.StorageListener;

class StorageChangeListener implements StorageListener {
	final OfflineMessagesWithoutContent owner;

	StorageChangeListener(OfflineMessagesWithoutContent owner) {
		this.owner = owner;
	}

	@Override
	public void onStorageChanged() {
		owner.onExternalStorageChange();
	}
}
