package com.elmelia.rules.view;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final RuleEditorActions owner;

    ChoiceClickListener(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the chosen row, used as an index into owner.iconValues; the dialog closes
        // afterwards.
        owner.setIcon(owner.iconValues[which]);
        dialog.dismiss();
    }
}
