/*
 * On a filter change, posts a ResultRunnable carrying the new filter value through the host's
 * runOnUiThread, which delivers it to the host's onFilterChanged.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.storage.FilterDefaults;
import com.elmelia.storage.FilterListener;

class ResultListener implements FilterListener {
	final MessagesListFragment host;

	ResultListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onFilterChanged(FilterDefaults result) {
		host.runOnUiThread(
			new ResultRunnable(
				this, result));
	}
}
