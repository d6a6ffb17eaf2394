/*
 * Positive-button handler for the dialog opened by IdentityFolderClickListener: copies the
 * dialog's text into identity.replyTo, then saves the identity and refreshes the preference
 * summaries, in that order.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class IdentityFolderDialogListener implements DialogInterface.OnClickListener {
    final IdentityFolderClickListener owner;
    private final InputDialog chooser;

    IdentityFolderDialogListener(IdentityFolderClickListener owner, InputDialog chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        owner.activity.identity.replyTo = chooser.getText();
        owner.activity.saveIdentity();
        owner.activity.refreshSummaries();
    }
}
