/*
 * Parses the new list value as a decimal int into messageTextSize, then saves and refreshes the
 * summaries. For example, "16" gives 16, and non-numeric text throws before saving.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class MessageTextSizeListener implements Preference.OnPreferenceChangeListener {
	final GlobalPreferencesActivity owner;

	MessageTextSizeListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		owner.preferences.messageTextSize = Integer.parseInt(value);
		owner.preferences.save();
		owner.updateSummaries();
		return true;
	}
}
