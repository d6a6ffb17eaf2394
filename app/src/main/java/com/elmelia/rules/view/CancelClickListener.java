/*
 * Closes the accounts editor screen by finishing it whenever the attached view is clicked,
 * whatever that view is.
 */
package com.elmelia.rules.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final RuleEditorAccounts accounts;

    CancelClickListener(RuleEditorAccounts _accounts) {
        accounts = _accounts;
    }

    @Override
    public void onClick(View arg) {
        accounts.finish();
    }
}
