package com.elmelia.second;

import com.elmelia.filter.SortOptions;
import com.elmelia.storage.SortModeSaveListener;

/**
 * Forwards saved sort modes to the inbox, which ignores other accounts and folders.
 */
class MessageEventListener implements SortModeSaveListener {

	final CombinedInbox owner;

	// constructor
	MessageEventListener(CombinedInbox combinedInbox) {
		this.owner = combinedInbox;
	}

	@Override
	public void onSortModeSaved(SortOptions sortMode) {
		owner.onMessageEvent(sortMode);
	}

}
