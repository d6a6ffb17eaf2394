/*
 * Bridges refresh events to the adapter so its rows are redrawn.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.RefreshEvent;

class FoldersAdapterRefreshListener implements RefreshEvent {
	final FoldersListAdapter adapter;

	FoldersAdapterRefreshListener(FoldersListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onRefresh() {
		adapter.notifyDataSetChanged();
	}
}
