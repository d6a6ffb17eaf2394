/*
 * Dialog button handler that just closes the dialog, whichever button index was pressed.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final RuleEditorActions owner;

    DismissClickListener(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
