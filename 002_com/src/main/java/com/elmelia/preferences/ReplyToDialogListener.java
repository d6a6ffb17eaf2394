package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.TextInput;

/**
 * Stores the typed reply-to address when the dialog is confirmed. It ignores which button was
 * pressed.
 */
class ReplyToDialogListener implements DialogInterface.OnClickListener {
    final ReplyToClickListener outer;
    private final TextInput input;

    ReplyToDialogListener(ReplyToClickListener _outer, TextInput _input) {
        outer = _outer;
        input = _input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.preferences.replyTo = input.getText();
        // Saved before updateViews, so the refreshed views show the stored value.
        outer.activity.preferences.save();
        outer.activity.updateViews();
    }
}
