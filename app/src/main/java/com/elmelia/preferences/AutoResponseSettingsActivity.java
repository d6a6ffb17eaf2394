/*
 * Settings screen whose content comes from the PreferencesFragment that createFragment returns.
 */
package com.elmelia.preferences;

public class AutoResponseSettingsActivity extends MdPreferencesBaseActivity {

	@Override
	protected PreferenceScreenBase createFragment() {
		return new PreferencesFragment();
	}
}
