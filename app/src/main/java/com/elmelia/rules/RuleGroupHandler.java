/*
 * Callback taking a rule group and an email address.
 */
package com.elmelia.rules;

public interface RuleGroupHandler {
	public void onRuleGroup(RuleGroup group, String email);
}
