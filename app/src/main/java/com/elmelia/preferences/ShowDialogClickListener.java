package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.codecs.CommonHelper;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ShowDialogClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The settings screen is a UiHost (MyPreferenceActivity), the host this form of the cleanup
        // reports to.
        CommonHelper.runCleanupIndex(activity.getThisActivity());
        return true;
    }
}
