/*
 * Change listener for a setting kept in a Preferences object. It sets the new value and its
 * formatted summary on the item, writes the value with the binding's writer, saves, and refreshes
 * the activity's binder.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class GlobalPreferenceChangeListener3 implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;
    private final PreferenceItem setting;
    private final PreferenceBinding binding;
    private final Preferences preferences;

    GlobalPreferenceChangeListener3(GlobalPreferencesActivity activity, PreferenceItem setting, PreferenceBinding binding, Preferences preferences) {
        this.activity = activity;
        this.setting = setting;
        this.binding = binding;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preferenceChange, Object newValue) {
        setting.setValue(newValue);
        setting.setSummary(binding.formatter.format(newValue));
        binding.writer.write(preferences, newValue);
        preferences.save();
        activity.prefsBinder.refresh();
        // False keeps Android from storing the value itself, because it was already applied and
        // saved above.
        return false;
    }
}
