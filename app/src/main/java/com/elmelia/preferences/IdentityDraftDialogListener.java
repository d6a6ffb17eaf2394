/*
 * Positive-button handler for the dialog opened by IdentityDraftClickListener: copies the dialog's
 * text into identity.emailPersonal, then saves the identity and refreshes the preference
 * summaries, in that order.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class IdentityDraftDialogListener implements DialogInterface.OnClickListener {
    final IdentityDraftClickListener owner;
    private final InputDialog chooser;

    IdentityDraftDialogListener(IdentityDraftClickListener owner, InputDialog chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        owner.activity.identity.emailPersonal = chooser.getText();
        owner.activity.saveIdentity();
        owner.activity.refreshSummaries();
    }
}
