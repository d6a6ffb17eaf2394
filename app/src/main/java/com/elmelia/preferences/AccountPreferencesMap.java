/*
 * Binds PreferenceDescriptor's type arguments to Preferences, AccountPreferences and String,
 * adding nothing.
 */
package com.elmelia.preferences;

import com.elmelia.preferences.binding.PreferenceDescriptor;

public class AccountPreferencesMap extends PreferenceDescriptor<Preferences, AccountPreferences, String> {
}
