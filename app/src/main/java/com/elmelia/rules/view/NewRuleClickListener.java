/*
 * Creates a new rule from the name typed into the list screen's dialog and opens that rule in the
 * rule editor.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleUtils;

class NewRuleClickListener implements DialogInterface.OnClickListener {
    final RulesListActivity activity;

    NewRuleClickListener(RulesListActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed, so a name made only of spaces counts as empty and no
        // rule is created.
        String name = activity.views.dialog.getText().trim();
        if (name.length() != 0) {
            Rule rule;
            // When the activity has a template, it seeds the new rule; in either case the rule
            // belongs to the list's current account.
            if (activity.hasTemplate())
                rule = RuleUtils.createRule(name, activity.listState.account, activity.getTemplate());
            else
                rule = RuleUtils.createRule(name, activity.listState.account);

            RuleEditorActivity.start(activity.getContext(), rule);
        }
    }
}
