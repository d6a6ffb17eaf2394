/*
 * Tells the rule editor to reload its rule whenever a dialog is dismissed, so the editor shows the
 * rule as it stands afterwards.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnDismissListener {
    final RuleEditorActivity activity;

    DismissListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.reloadRule();
    }
}
