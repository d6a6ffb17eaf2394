package com.elmelia.preferences;

import android.preference.Preference;

class SummaryClickListener implements Preference.OnPreferenceClickListener {
    final SummaryPreferenceBase parent;

    SummaryClickListener(SummaryPreferenceBase a) {
        this.parent = a;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        // Same gate as updateSummary; when it fails, the click shows the survey invitation instead
        // of the selector.
        if (parent.activity.isCustomHeader() || parent.activity.preferences.isSurveyPassed) {
            parent.openSelector();
        } else {
            parent.activity.activityResultHandler.showSurveyInvitation(parent.activity.self);
        }
        return true;
    }
}
