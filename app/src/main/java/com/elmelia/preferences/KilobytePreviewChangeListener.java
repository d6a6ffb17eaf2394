/*
 * Stores the chosen POP3 preview size, saves it and refreshes the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class KilobytePreviewChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    KilobytePreviewChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // ListPreference values arrive as strings, so the value is parsed first; a non-numeric
        // entry throws NumberFormatException before anything is saved.
        activity.preferences.kilobytePreviewPOP3 = Integer.parseInt((String) newValue);
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
