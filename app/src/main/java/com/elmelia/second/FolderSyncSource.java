/*
 * Feeds the combined count cache with the owning inbox's account names and filter, both read again
 * on each fetchValue.
 */
package com.elmelia.second;

import com.elmelia.filter.CountQuery;

class FolderSyncSource extends CombinedSyncBase {

	final CombinedInbox owner;

	// constructor
	FolderSyncSource(CombinedInbox combinedInbox) {
		this.owner = combinedInbox;
	}

	@Override
	protected String[] createCache() {
		return owner.getOwner().getUids();
	}

	@Override
	protected CountQuery subscribeListeners() {
		return owner.getOwner().getFilter();
	}

}
