/*
 * Reloads the activity's responses on a data change, then notifies its adapter so the list
 * redraws.
 */
package com.elmelia.templates;

class RefreshListener implements DataChangeListener {
	final QuickResponseListActivity activity;

	RefreshListener(QuickResponseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		activity.loadResponses();
		activity.adapter.notifyDataSetChanged();
	}
}
