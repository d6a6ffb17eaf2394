package com.elmelia.preferences;

import android.preference.Preference;

import com.jalnetor.commons.utils.Dialogs;

class CopySummaryClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    CopySummaryClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Shows the summary of widgets.spamPluginError as it reads at click time, in a message dialog.
        Dialogs.showMessage(activity.getActivityContext(), activity.widgets.spamPluginError.getSummary());
        return true;
    }
}
