/*
 * Forwards rules events to the scheduler's onRulesChanged, dropping the invocation context.
 */
package com.elmelia.service;

import com.elmelia.rules.RulesListener;

class ServiceListener implements RulesListener {
	final ServiceScheduler owner;

	ServiceListener(ServiceScheduler scheduler) {
		this.owner = scheduler;
	}

	@Override
	public void onEvent(String invocationContext) {
		owner.onRulesChanged();
	}
}
