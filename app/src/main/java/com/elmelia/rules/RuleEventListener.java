package com.elmelia.rules;

/**
 * Raised by RuleManager2 after a rule is deleted, with that rule's group and account.
 */
public interface RuleEventListener {
	void onChange(RuleGroup group, String email);
}
