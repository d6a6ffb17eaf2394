/*
 * Cancel button handler that closes the change-password dialog without recording a new password.
 */
package com.elmelia.lock;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ChangeLockPasswordDialog dialog;


    CancelClickListener(ChangeLockPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismissWithoutSaving();
    }
}
