/*
 * Forwards rule events for the connection-management group to the scheduler's onAccountChanged;
 * events from any other group are dropped.
 */
package com.elmelia.rules;

class NotificationListener implements RuleEventListener {

	final RuleScheduler owner;

	NotificationListener(RuleScheduler ruleScheduler) {
		owner = ruleScheduler;
	}

	@Override
	public void onChange(RuleGroup group, String email) {
		if (owner.isConnectionGroup(group))
			owner.onAccountChanged(email);
	}


}
