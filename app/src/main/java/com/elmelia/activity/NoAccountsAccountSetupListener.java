/*
 * Click handler on the no-accounts screen that starts account setup through AccountSetupBasics,
 * passing that screen as the launching activity.
 */
package com.elmelia.activity;

import android.view.View;

import com.elmelia.activity.account.AccountSetupBasics;

class NoAccountsAccountSetupListener implements View.OnClickListener {
    final NoAccountsActivity activity;

    NoAccountsAccountSetupListener(NoAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountSetupBasics.startAccountSetup(activity);
    }
}
