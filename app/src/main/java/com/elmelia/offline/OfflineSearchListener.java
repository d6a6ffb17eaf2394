/*
 * Passes changed filter defaults to the session. The session invalidates that folder when it
 * belongs to its account and is not a server folder.
 */
package com.elmelia.offline;

import com.elmelia.filter.SearchCriteria;
import com.elmelia.storage.FilterListener;

class OfflineSearchListener implements FilterListener {

	final OfflineMailboxSession session;

	OfflineSearchListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void onFilterChanged(SearchCriteria filterDefaults) {
		session.onFilterDefaultsChanged(filterDefaults);
	}

}
