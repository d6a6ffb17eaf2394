package com.elmelia.rules;

/**
 * Notified with the rule type and email address of a change.
 */
public interface RuleGroupObserver {
	public void onRuleGroupChange(RuleType group, String email);
}
