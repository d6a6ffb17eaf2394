package com.elmelia.rules.view;

/**
 * The id of the rule whose actions are edited, from the starting intent (-1 when missing).
 */
class ActionsArgs {
	public int ruleId;
}
