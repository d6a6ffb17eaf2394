/*
 * Stores a picked choice in the bound item, then raises the item's change notice, so listeners
 * already see the new value.
 */
package com.elmelia.preferences;

import com.elmelia.callbacks.Callback;

class ListPreferenceSelectionCallback implements Callback<Object> {
	final ListPreferenceChangeCallback parent;
	private final PreferenceItem item;

	ListPreferenceSelectionCallback(ListPreferenceChangeCallback listPreferenceChangeCallback, PreferenceItem item) {
		this.parent = listPreferenceChangeCallback;
		this.item = item;
	}

	@Override
	public void onValue(Object value) {
		this.item.setValue(value);
		this.item.notifyValueChanged();
	}
}
