package com.elmelia.rules;

/**
 * Raised by RuleManager2 after rules are saved, with the group and account of the first saved rule.
 */
public interface RuleChangeListener {
	void onChange(RuleGroup group, String email);
}
