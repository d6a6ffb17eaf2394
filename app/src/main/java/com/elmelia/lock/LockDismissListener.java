/*
 * Decides the outcome when the unlock dialog closes. An accepted password clears the controller's
 * locked flag; any other dismissal, such as the back key, finishes the activity.
 */
package com.elmelia.lock;

import android.app.Activity;
import android.content.DialogInterface;

class LockDismissListener implements DialogInterface.OnDismissListener {
    final LockController controller;
    private final UnlockDialog dialog;
    private final Activity activity;

    LockDismissListener(LockController controller, UnlockDialog dialog, Activity activity) {
        this.controller = controller;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        if (this.dialog.isAccepted()) {
            // Returning here keeps the activity open, and later showUnlockDialog calls do nothing
            // until onLeave locks again.
            this.controller.locked = false;
            return;
        }
        // Leaving the unlock dialog without the right password closes the activity
        this.activity.finish();
    }
}
