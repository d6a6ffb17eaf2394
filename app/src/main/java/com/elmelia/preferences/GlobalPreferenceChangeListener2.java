/*
 * Applies a changed value for one account preference, in this order. The PreferenceItem gets the
 * value and a summary from the formatter. The writer copies the value into the AccountPreferences
 * object, which is then saved. Finally the activity's prefsBinder is notified. The framework's own
 * storing is refused through the return value.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class GlobalPreferenceChangeListener2 implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;
    private final PreferenceItem handler;
    private final PreferenceFormatter converter;
    private final AccountPreferenceWriter saver;
    private final AccountPreferences preferences;

    GlobalPreferenceChangeListener2(
            GlobalPreferencesActivity activity,
            PreferenceItem handler,
            PreferenceFormatter converter,
            AccountPreferenceWriter saver,
            AccountPreferences preferences) {

        this.activity = activity;
        this.handler = handler;
        this.converter = converter;
        this.saver = saver;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        handler.setValue(newValue);
        // The summary is built from the raw newValue, not read back from the preferences object.
        handler.setSummary(converter.format(newValue));
        saver.write(preferences, newValue);
        preferences.save();
        activity.prefsBinder.notifyChanged();
        // the value has been applied above, so the preference does not store it itself
        return false;
    }
}
