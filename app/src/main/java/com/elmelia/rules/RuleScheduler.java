/*
 * Keeps per-account connection policies in step with the connection-management rules. Every entry
 * point is synchronized and runs the same refresh: it first updates each account's policy for the
 * current time, then asks ScheduleCalculator for the next time a rule boundary comes and
 * reschedules a single alarm for it. That alarm, the timer tick and rule-change events all call
 * back in, which keeps the cycle going.
 */
package com.elmelia.rules;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.google.inject.Inject;
import com.elmelia.AccountAddresses;
import com.elmelia.alarms.AlarmType;
import com.elmelia.alarms.HybridScheduler;
import com.elmelia.eventing.EventBus2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RuleScheduler {

	private EventBus2 changeListener = new EventBus2();

	private RuleManager2 manager = ServiceLocator.get(RuleManager2.class);
	private ConnectionPolicies connectionRules = ServiceLocator.get(ConnectionPolicies.class);
	private EventDispatcher accountEvents = ServiceLocator.get(EventDispatcher.class);
	/**
	 * Field initializers run before the constructor body, so the alarm and the collaborators
	 * already exist when subscribe registers the listeners.
	 */
	private HybridScheduler alarm = new RuleAlarm(this, 2);

	@Inject
	public RuleScheduler() {
		subscribe();
	}

	private void subscribe() {
		accountEvents.subscribe(changeListener, new SchedulerTick(this));

		accountEvents.subscribe(changeListener, new ConnectionListener2(this));

		accountEvents.subscribe(changeListener, new NotificationListener(this));
	}

	protected synchronized void onAccountAdded(String email) {
		refresh();
	}

	protected synchronized void onAccountChanged(String email) {
		refresh();
	}

	public synchronized void onStart() {
		refresh();
	}

	protected synchronized void onAccountRemoved(String email) {
		refresh();
	}

	public synchronized void onStop() {
		refresh();
	}

	protected synchronized void onRulesChanged() {
		refresh();
	}

	/**
	 * Not synchronized itself; it is reached only through the synchronized entry points, which
	 * keeps two refreshes from running at once.
	 */
	private void refresh() {
		// Policies are updated before the alarm is moved, so they match the current time before
		// the next wake-up is chosen.
		updateRuleStates();
		scheduleNextAlarm();
	}

	private void updateRuleStates() {
		Calendar now = Calendar.getInstance();
		for (String email : AccountAddresses.getAccountAddresses())
			connectionRules.updatePolicy(email, now);
	}

	private void scheduleNextAlarm() {
		// Only enabled connection-management rules shape the next wake-up. Notification rules play
		// no part in it.
		List<Rule> rules = manager.getEnabledByGroup(RuleGroup.ConnectionManagement);
		Calendar next = ScheduleCalculator.nextScheduledTime(rules);
		Date time = next.getTime();
		scheduleAlarm(time);
	}

	private void scheduleAlarm(Date time) {
		Date now = new Date();
		long diff = DateUtils2.diff(time, now);
		// A target time already in the past throws instead of scheduling, so a failure in the
		// calculator shows up at once rather than as a timer that fires immediately.
		if (diff < 0)
			throw new RuntimeException(String.format("Unexpected %s > %s", now,
				time));

		int delayMillis = (int) DateUtils2.toDelayMillis(diff);

		// Rescheduling replaces the pending alarm, so there is one scheduled wake-up for rules at
		// a time.
		alarm.reschedule(AlarmType.Alarm, delayMillis);
	}


	protected boolean isConnectionGroup(RuleGroup group) {
		return group == RuleGroup.ConnectionManagement;
	}
	
}
