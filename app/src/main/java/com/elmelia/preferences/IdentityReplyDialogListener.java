/*
 * Positive-button handler for the dialog opened by IdentityReplyClickListener: copies the dialog's
 * text into identity.autoBcc, then saves the identity and refreshes the preference summaries, in
 * that order.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class IdentityReplyDialogListener implements DialogInterface.OnClickListener {
    final IdentityReplyClickListener owner;
    private final InputDialog chooser;

    IdentityReplyDialogListener(IdentityReplyClickListener owner, InputDialog chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        owner.activity.identity.autoBcc = chooser.getText();
        owner.activity.saveIdentity();
        owner.activity.refreshSummaries();
    }
}
