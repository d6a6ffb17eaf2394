/*
 * Click handler on the no-accounts screen that opens the EULA activity, with that screen as the
 * starting activity.
 */
package com.elmelia.activity;

import android.view.View;

class NoAccountsEulaListener implements View.OnClickListener {
    final NoAccountsActivity activity;

    NoAccountsEulaListener(NoAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EulaActivity.start(activity);
    }
}
