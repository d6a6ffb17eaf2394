/*
 * Forwards connection-management rule changes to the scheduler's onAccountAdded; changes to any
 * other group are ignored.
 */
package com.elmelia.rules;

class ConnectionListener2 implements RuleChangeListener {

	final RuleScheduler owner;

	ConnectionListener2(RuleScheduler ruleScheduler) {
		owner = ruleScheduler;
	}

	@Override
	public void onChange(RuleGroup group, String email) {
		if (owner.isConnectionGroup(group))
			owner.onAccountAdded(email);
	}

}
