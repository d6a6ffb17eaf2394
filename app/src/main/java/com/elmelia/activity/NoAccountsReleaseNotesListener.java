/*
 * Click handler on the no-accounts screen that opens the release notes activity, whatever view was
 * clicked.
 */
package com.elmelia.activity;

import android.view.View;

class NoAccountsReleaseNotesListener implements View.OnClickListener {
    final NoAccountsActivity activity;

    NoAccountsReleaseNotesListener(NoAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReleaseNotesActivity.start(activity);
    }
}
