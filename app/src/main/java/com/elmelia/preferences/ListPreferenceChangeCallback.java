package com.elmelia.preferences;

import android.content.Context;

import com.elmelia.callbacks.Callback;

/**
 * When its item requests a change, opens a single-choice dialog titled with the item key and
 * preselecting the item's current value. Its accept method ignores the item it is passed and uses
 * the bound item.
 */
class ListPreferenceChangeCallback implements ItemCallback {
	private final Context context;
	private final PreferenceItem item;

	ListPreferenceChangeCallback(Context context, PreferenceItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void accept(PreferenceItem item) {
		Callback<Object> callback = new ListPreferenceSelectionCallback(this, this.item);
		PreferenceDialogs.showChoiceDialog(this.context, this.item.key, this.item.entryValues, this.item.entries,
				this.item.getValue(), callback);
	}
}
