/*
 * Forwards flag changes to the combined inbox's cache, but only changes reported for the combined
 * folder id; changes for other folders are dropped.
 */
package com.elmelia.second;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.offline.FlagChangeListener;

import javax.mail.Flags;

class FlagsListener implements FlagChangeListener {

	final CombinedInbox owner;

	// constructor
	FlagsListener(CombinedInbox combinedInbox) {
		this.owner = combinedInbox;
	}

	@Override
	public void onFlagsChanged(String path, String folder, String[] uids, Flags.Flag type, boolean value) {
		if (CollectionUtils.areEqual(folder, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}")) {
			owner.cacheUpdateFlag(uids, type, value);
		}
	}
}
