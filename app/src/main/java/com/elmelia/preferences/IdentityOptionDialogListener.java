/*
 * Positive-button handler for the dialog opened by IdentityOptionClickListener: copies the
 * dialog's text into identity.autoCc, then saves the identity and refreshes the preference
 * summaries, in that order.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class IdentityOptionDialogListener implements DialogInterface.OnClickListener {
    final IdentityOptionClickListener owner;
    private final InputDialog chooser;

    IdentityOptionDialogListener(IdentityOptionClickListener owner, InputDialog chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        owner.activity.identity.autoCc = chooser.getText();
        owner.activity.saveIdentity();
        owner.activity.refreshSummaries();
    }
}
