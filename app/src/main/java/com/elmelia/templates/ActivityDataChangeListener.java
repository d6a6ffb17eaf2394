/*
 * Reacts to a change in stored data by reloading the activity's response list from the store and
 * then refreshing its adapter.
 */
package com.elmelia.templates;

class ActivityDataChangeListener implements DataChangeListener {

	final QuickResponseListActivity activity;

	ActivityDataChangeListener(QuickResponseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		activity.loadResponses();
		activity.adapter.notifyDataSetChanged();
	}
}
