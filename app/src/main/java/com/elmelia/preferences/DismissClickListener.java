/*
 * Dialog listener that closes the dialog whatever index it receives and has no other effect.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final GlobalPreferencesActivity activity;
    DismissClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
    }
}
