/*
 * Handles a preference click by opening the rules list for the ConnectionManagement rule group of
 * the account whose email the activity keeps in emailHolder. Returning true marks the click
 * handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

class ConnectionRulesClickListener2 implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    ConnectionRulesClickListener2(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RulesListActivity.start(
                activity.getContext(),
                RuleGroup.ConnectionManagement,
                activity.emailHolder.text);
        return true;
    }
}
