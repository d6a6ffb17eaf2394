package com.elmelia.preferences;

import android.preference.Preference;

import com.jalnetor.activity.ActivityCallback;
import com.elmelia.parsing.MailUtils;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ShowDialogClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast throws ClassCastException if getThisActivity does not return an
        // ActivityCallback.
        MailUtils.runCleanupIndex((ActivityCallback) activity.getThisActivity());
        return true;
    }
}
