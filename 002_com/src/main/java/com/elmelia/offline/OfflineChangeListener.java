package com.elmelia.offline;

import com.elmelia.filter.SortOptions;
import com.elmelia.storage.SortModeSaveListener;

/**
 * Sort mode changes are passed on; the account check happens in onSortModeChanged.
 */
class OfflineChangeListener implements SortModeSaveListener {

	final OfflineMailboxSession session;

	OfflineChangeListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onSortModeSaved(SortOptions sortMode) {
		session.onSortModeChanged(sortMode);
	}

}
