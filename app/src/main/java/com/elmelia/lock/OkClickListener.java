/*
 * OK button handler. submit dismisses the change-password dialog only when both entries match.
 */
package com.elmelia.lock;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ChangeLockPasswordDialog dialog;


    OkClickListener(ChangeLockPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.submit();
    }
}
