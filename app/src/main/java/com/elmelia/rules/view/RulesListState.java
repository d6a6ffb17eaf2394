package com.elmelia.rules.view;

import com.elmelia.rules.RuleGroup;

/**
 * The group the rules list shows and the account it was opened for (null for none).
 */
class RulesListState {
	public RuleGroup group;
	public String email;
}
