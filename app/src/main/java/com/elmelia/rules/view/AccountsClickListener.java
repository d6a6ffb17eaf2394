/*
 * Opens the account editor for the current rule when the preference is clicked. It passes the
 * application context and the activity's rule id, and returning true marks the click as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class AccountsClickListener implements Preference.OnPreferenceClickListener {
    final RuleEditorActivity activity;

    AccountsClickListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RuleEditorAccounts.start(activity.getApplicationContext(), activity.params.ruleId);
        return true;
    }
}
