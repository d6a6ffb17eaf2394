/*
 * Item callback that starts RulesListActivity with the activity's context. It always opens the
 * Notification rule group and does not read the PreferenceItem passed in.
 */
package com.elmelia.preferences;

import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

class OpenRulesListAction implements ItemCallback {

    final GlobalPreferencesActivity activity;

    OpenRulesListAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem i) {
        RulesListActivity.start(
                activity.getContext(),
                RuleGroup.Notification);
    }
}
