/*
 * Parses the new list value as a decimal int into fontSize, saves, and refreshes the summaries;
 * for example, "14" gives 14.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class FontSizeListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	FontSizeListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		// Non-numeric text makes parseInt throw before anything is saved.
		owner.preferences.fontSize = Integer.parseInt(value);
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}
