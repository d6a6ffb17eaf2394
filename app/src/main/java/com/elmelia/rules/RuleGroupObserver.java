/*
 * Listener told of a change to a rule group for an email address.
 */
package com.elmelia.rules;

public interface RuleGroupObserver {
	public void onRuleGroupChange(RuleGroup group, String email);
}
