/*
 * Runs on every dismissal of the change-lock-password dialog, however it was closed, and passes
 * that same dialog instance to LockPreferencesActivity.onPasswordEntered.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.lock.ChangeLockPasswordDialog;

class LockDialogDismissListener implements DialogInterface.OnDismissListener {
    final LockPreferencesActivity activity;
    private final ChangeLockPasswordDialog item;

    LockDialogDismissListener(LockPreferencesActivity activity, ChangeLockPasswordDialog item) {
        this.activity = activity;
        this.item = item;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.onPasswordEntered(item);
    }
}
