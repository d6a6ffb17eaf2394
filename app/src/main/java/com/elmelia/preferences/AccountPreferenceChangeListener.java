/*
 * Change listener for a setting kept in account preferences. It sets the new value and its
 * formatted summary on the item, writes the value with the binding's account writer, saves, and
 * refreshes the activity's binder.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AccountPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;
    private final PreferenceItem setting;
    private final PreferenceBinding binding;
    private final AccountPreferences preferences;

    AccountPreferenceChangeListener(GlobalPreferencesActivity activity, PreferenceItem setting, PreferenceBinding binding, AccountPreferences preferences) {
        this.activity = activity;
        this.setting = setting;
        this.binding = binding;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preferenceChange, Object newValue) {
        setting.setValue(newValue);
        setting.setSummary(binding.formatter.format(newValue));
        binding.accountWriter.write(preferences, newValue);
        preferences.save();
        activity.prefsBinder.refresh();
        // Returning false keeps Android from storing the value itself, because the steps above
        // already applied and saved it.
        return false;
    }
}
