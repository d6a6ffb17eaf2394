/*
 * A click calls showSentHavingReportsDialog on the global preferences activity and returns true to
 * report the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class GlobalOpenSettingsClickListener implements Preference.OnPreferenceClickListener {
	final GlobalPreferencesActivity owner;

	GlobalOpenSettingsClickListener(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		owner.showSentHavingReportsDialog();
		return true;
	}
}
