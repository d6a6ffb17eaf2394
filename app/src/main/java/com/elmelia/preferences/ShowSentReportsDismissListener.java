/*
 * When a dialog is dismissed, copies the Holder<Boolean> value into the show-sent-with-reports
 * setting, but only when the value differs from the stored one.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.holders.Holder;

class ShowSentReportsDismissListener implements DialogInterface.OnDismissListener {
    private final Holder<Boolean> flag;
    final GlobalPreferencesActivity activity;

    ShowSentReportsDismissListener(GlobalPreferencesActivity activity, Holder<Boolean> flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Comparing first skips saving and refreshing when nothing changed. For example, stored
        // true and holder true leaves everything as is, while stored true and holder false saves
        // and refreshes.
        if (activity.preferences.showSentHavingReports != flag.value) {
            activity.preferences.showSentHavingReports = flag.value;
            activity.preferences.save();
            activity.updateSummaries();
        }
    }
}
