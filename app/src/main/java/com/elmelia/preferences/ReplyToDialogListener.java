/*
 * Handles a button of the reply-to input dialog: the dialog's text becomes the activity's replyTo
 * preference. The which argument is not checked, so any button routed to this listener stores the
 * text.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class ReplyToDialogListener implements DialogInterface.OnClickListener {
    final ReplyToClickListener outer;
    private final InputDialog input;

    ReplyToDialogListener(ReplyToClickListener _outer, InputDialog _input) {
        outer = _outer;
        input = _input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.accountPreferences.replyTo = input.getText();
        // Saved before updateSummaries, so the refreshed views show the stored value.
        outer.activity.accountPreferences.save();
        outer.activity.updateSummaries();
    }
}
