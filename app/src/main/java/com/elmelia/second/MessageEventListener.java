/*
 * Adapts sort-mode changes to CombinedInbox.onMessageEvent, which filters by account and folder
 * itself.
 */
package com.elmelia.second;

import com.elmelia.filter.SortOptions;
import com.elmelia.filter.SortModeListener;

class MessageEventListener implements SortModeListener {

	final CombinedInbox owner;

	// constructor
	MessageEventListener(CombinedInbox combinedInbox) {
		this.owner = combinedInbox;
	}

	@Override
	public void onChanged(SortOptions sortMode) {
		owner.onMessageEvent(sortMode);
	}

}
