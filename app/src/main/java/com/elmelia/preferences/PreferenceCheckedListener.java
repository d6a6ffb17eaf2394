/*
 * Bound to one key; each checkbox toggle is forwarded to the adapter's model as the checked state
 * for that key.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class PreferenceCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final LocationsAdapter adapter;
	private final String key;

	PreferenceCheckedListener(LocationsAdapter adapter, String key) {
		this.adapter = adapter;
		this.key = key;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.model.setChecked(key, isChecked);
	}
}
