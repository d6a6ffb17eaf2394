/*
 * Handles the positive button of the auto-BCC dialog by copying the dialog's text into the account
 * preferences, saving them and refreshing the account screen's summaries.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class AutoBccDialogListener implements DialogInterface.OnClickListener {
    private final InputDialog d;
    final AutoBccClickListener parent;

    AutoBccDialogListener(AutoBccClickListener a, InputDialog d) {
        this.parent = a;
        this.d = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is stored as entered, without trimming, and an empty string is kept as is.
        parent.activity.accountPreferences.autoBcc = d.getText();
        parent.activity.accountPreferences.save();
        parent.activity.updateSummaries();
    }
}
