/*
 * A HybridScheduler subclass that makes the owning rule scheduler recompute everything when either
 * the alarm or the timer fires.
 */
package com.elmelia.rules;

import com.elmelia.alarms.HybridScheduler;

class RuleAlarm extends HybridScheduler {

	final RuleScheduler owner;

	RuleAlarm(RuleScheduler ruleScheduler, int mode) {
		super(mode);
		owner = ruleScheduler;
	}

	@Override
	protected void onAlarmFired() {
		owner.onRulesChanged();
	}

	@Override
	protected void onTimerFired() {
		owner.onRulesChanged();
	}

}
