/*
 * Handles the OK button of the rename dialog. It reads the typed name, stores it on the editor's
 * rule, saves the rule and reloads the editor.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class RenameRuleOkListener implements DialogInterface.OnClickListener {
    private final ConfirmDialog dialog;
    final RenameRulePreferenceListener owner;

    RenameRuleOkListener(RenameRulePreferenceListener _owner, ConfirmDialog _dialog) {
        owner = _owner;
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog2, int which) {
        // The text comes from the ConfirmDialog captured at creation, not from the DialogInterface
        // passed to this method.
        String name = dialog.getText();
        // A null or empty name leaves the rule untouched; the text is not trimmed, so a name of
        // spaces alone is accepted.
        if (name != null && name.length() != 0) {
            owner.activity.rule.name = name;
            owner.activity.rule.save();
            owner.activity.reloadRule();
        }
    }
}
