/*
 * Handles a click on the no-accounts screen by starting ReleaseNotesActivity with the
 * NoAccountsActivity given at construction.
 */
package com.elmelia.activity;

import android.view.View;

class ReleaseNotesClickListener implements View.OnClickListener {

    final NoAccountsActivity activity;
    ReleaseNotesClickListener(NoAccountsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ReleaseNotesActivity.start(activity);
    }
}
