/*
 * Click handler that opens the rules list for the MailFiltering rule group, using the activity's
 * context. The same list screen also serves connection rules.
 */
package com.elmelia.preferences;

import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

class OpenMailFilteringRulesAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    OpenMailFilteringRulesAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        RulesListActivity.start(this.activity.getContext(), RuleGroup.MailFiltering);
    }
}
