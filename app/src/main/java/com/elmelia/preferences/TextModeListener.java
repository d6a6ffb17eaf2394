/*
 * Parses the new list value as a decimal int into textMode, then saves and refreshes the
 * summaries. For example, "1" gives 1, and non-numeric text throws before saving.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class TextModeListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	TextModeListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		owner.preferences.textMode = Integer.parseInt(value);
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}
