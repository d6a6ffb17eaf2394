/*
 * Passes sort-mode changes to the session, which invalidates the affected folder when the event is
 * for its account and the folder is not a server folder.
 */
package com.elmelia.offline;

import com.elmelia.filter.SortOptions;
import com.elmelia.filter.SortModeListener;

class OfflineChangeListener implements SortModeListener {

	final OfflineMailboxSession session;

	OfflineChangeListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onChanged(SortOptions sortMode) {
		session.onSortModeChanged(sortMode);
	}

}
