/*
 * Click handler that opens the rules list for the ConnectionManagement rule group, using the
 * activity's context. It does not read the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

class OpenConnectionRulesAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    OpenConnectionRulesAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        RulesListActivity.start(this.activity.getContext(), RuleGroup.ConnectionManagement);
    }
}
