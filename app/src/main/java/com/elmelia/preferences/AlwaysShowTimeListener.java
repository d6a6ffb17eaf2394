/*
 * Stores the toggled boolean in the global preferences' alwayShowTime field, saves it, then
 * refreshes the summaries; returning true accepts the change.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AlwaysShowTimeListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	AlwaysShowTimeListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue must be a Boolean, or the cast throws ClassCastException.
		owner.preferences.alwayShowTime = ((Boolean) newValue).booleanValue();
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}
