/*
 * Creates a rule from the new-rule dialog's trimmed name and opens it in the rule editor; a blank
 * or all-space name does nothing.
 */
package com.elmelia.rules.view;

import android.content.DialogInterface;

import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleUtils;

class NewRuleDialogListener implements DialogInterface.OnClickListener {
	final RulesListActivity activity;

	NewRuleDialogListener(RulesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = activity.views.dialog.getText().trim();

		if (name.length() == 0) {
			return;
		}

		Rule rule;
		// Account-scoped groups tie the new rule to the spinner's account, which is null when the
		// spinner has no selection.
		if (activity.isAccountSpinnerVisible()) {
			rule = RuleUtils.createRule(name, activity.state.group, activity.getSelectedAccount());
		} else {
			rule = RuleUtils.createRule(name, activity.state.group);
		}

		RuleEditorActivity.open(
				activity.getContext(),
				rule);
	}
}
