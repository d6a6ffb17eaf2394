/*
 * OK button handler for the unlock dialog that forwards each tap to its password check.
 */
package com.elmelia.lock;

import android.view.View;

class UnlockClickListener implements View.OnClickListener {
    final UnlockDialog dialog;


    UnlockClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.submit();
    }
}
