package com.elmelia.offline;

import com.elmelia.storage.FilterDefaults;
import com.elmelia.storage.FilterListener;

/**
 * Filter changes are passed on; the account check happens in onFilterDefaultsChanged.
 */
class OfflineSearchListener implements FilterListener {

	final OfflineMailboxSession session;

	OfflineSearchListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onFilterChanged(FilterDefaults filterDefaults) {
		session.onFilterDefaultsChanged(filterDefaults);
	}

}
