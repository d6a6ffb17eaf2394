/*
 * Time listener whose every tick calls the scheduler's onStop, which runs the policy refresh and
 * reschedules the alarm.
 */
package com.elmelia.rules;

import com.jalnetor.commons.time.TimeListener;

class SchedulerTick implements TimeListener {

	final RuleScheduler owner;

	SchedulerTick(RuleScheduler ruleScheduler) {
		owner = ruleScheduler;
	}

	@Override
	public void onTick() {
		owner.onStop();
	}

}
