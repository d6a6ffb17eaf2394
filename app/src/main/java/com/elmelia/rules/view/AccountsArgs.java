package com.elmelia.rules.view;

/**
 * The id of the rule whose accounts are edited, from the starting intent (-1 when missing).
 */
class AccountsArgs {
	public int ruleId;
}
