package com.elmelia.preferences;

import android.widget.CompoundButton;

/**
 * Bound to one folder name per row bind. Every check change goes straight to the shared model,
 * which notifies its listener, except while all are selected.
 */
class LocationCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final LocationsListAdapter adapter;
	private final String locationName;

	LocationCheckedListener(LocationsListAdapter adapter, String folderName) {
		this.adapter = adapter;
		this.locationName = folderName;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean newValue) {
		if (!adapter.model.isAllSelected()) {
			adapter.model.setChecked(locationName, newValue);
		}
	}
}
