/*
 * Adapts filter-change events to CombinedInbox.onFolderEvent, which makes its own account and
 * folder checks.
 */
package com.elmelia.second;

import com.elmelia.filter.SearchCriteria;
import com.elmelia.storage.FilterListener;

class FolderEventListener implements FilterListener {

	final CombinedInbox owner;

	// constructor
	FolderEventListener(CombinedInbox combinedInbox) {
		this.owner = combinedInbox;
	}

	@Override
	public void onFilterChanged(SearchCriteria event) {
		owner.onFolderEvent(event);
	}
}
