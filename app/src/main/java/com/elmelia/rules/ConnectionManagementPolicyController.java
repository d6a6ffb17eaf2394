/*
 * Recomputes every account's connection policy whenever the matching rule may have changed: at
 * startup, on a system time change, when a connection management rule is saved or removed, and
 * when the scheduled alarm fires. Each trigger runs reevaluatePolicies under this object's lock.
 * That updates all accounts at one shared time, then sets an alarm at the time NextChangeFinder
 * returns for the connection management rules. Since the alarm handler reevaluates again, each
 * firing schedules the next one. Subscriptions are registered in the constructor.
 */
package com.elmelia.rules;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.time.TimeChangeListener;
import com.jalnetor.commons.utils.DateUtils;
import com.google.inject.Inject;
import com.elmelia.AccountUtils;
import com.elmelia.alarms.AlarmType;
import com.elmelia.alarms.TimerOrAlarm;
import com.elmelia.eventing.EventBus2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConnectionManagementPolicyController {

	private EventBus2 eventBus = new EventBus2();

	private RuleStore ruleManager = ServiceLocator.get(RuleStore.class);
	private ConnectionManagementPolicies policies = ServiceLocator.get(ConnectionManagementPolicies.class);
	private EventBus notifier = ServiceLocator.get(EventBus.class);

	/**
	 * Timer and alarm firings both go to onTimerOrAlarm, so either kind keeps the reevaluation
	 * chain going.
	 */
	private TimerOrAlarm alarms = new TimerOrAlarm(2) {
		@Override
		protected void onTimerFired() {
			onTimerOrAlarm();
		}

		@Override
		protected void onAlarmFired() {
			onTimerOrAlarm();
		}
	};

	@Inject
	public ConnectionManagementPolicyController() {
		subscribeEvents();
	}

	/**
	 * A next time in the past throws. A delay that converts to 0 minutes is raised to 1, so a
	 * change under a minute away still gets a future alarm rather than a zero delay.
	 */
	private void scheduleAlarm(Date nextTime) {
		Date now = new Date();
		long delta = DateUtils.delta(nextTime, now);

		if (delta < 0) {
			throw new RuntimeException(String.format("Unexpected %s > %s", now, nextTime));
		}

		int deltaMinutes = (int) DateUtils.millisecondsToMinutes(delta);
		if (deltaMinutes == 0) {
			deltaMinutes = 1;
		}

		alarms.schedule(AlarmType.Alarm, deltaMinutes);
	}

	private void subscribeEvents() {
		notifier.subscribe(eventBus, new TimeChangeListener() {
			@Override
			public void onTimeChanged() {
				onSystemTimeChanged();
			}
		});

		notifier.subscribe(eventBus, new RuleGroupObserver() {
			@Override
			public void onRuleGroupChange(RuleGroup group, String email) {
				// Events for other rule groups are ignored.
				if (isConnectionManagement(group)) {
					onRuleSaved(email);
				}
			}
		});

		notifier.subscribe(eventBus, new RuleGroupHandler() {
			@Override
			public void onRuleGroup(RuleGroup group, String email) {
				if (isConnectionManagement(group)) {
					onRuleRemoved(email);
				}
			}
		});
	}

	/**
	 * Policies are updated first, so a scheduling failure still leaves them current.
	 */
	private void reevaluatePolicies() {
		updateAllPolicies();
		scheduleNextChange();
	}

	private void updateAllPolicies() {
		Track.me("Bug5", "ConnectionManagementPolicyController / updatePolicies()");

		// One timestamp shared by all accounts, so every policy is evaluated for the same instant.
		Calendar now = Calendar.getInstance();

		List<String> emails = AccountUtils.getAccountEmails();
		for (String email : emails) {
			// An exception here ends the loop, leaving later accounts unevaluated and the next
			// alarm unscheduled.
			policies.updatePolicy(email, now);
		}
	}

	private void scheduleNextChange() {
		List<Rule> rules = ruleManager.listRules(RuleGroup.ConnectionManagement);
		Calendar next = NextChangeFinder.find(rules);
		scheduleAlarm(next.getTime());
	}

	/**
	 * All handlers synchronize on this controller, so reevaluations never overlap. Those taking an
	 * email only log it and still reevaluate every account.
	 */
	public synchronized void onStart() {
		Track.me("Bug5", "ConnectionManagementPolicyController / onStart()");
		reevaluatePolicies();
	}

	protected synchronized void onRuleSaved(String email) {
		Track.me("Bug5", "ConnectionManagementPolicyController / onRuleSaved(%s)", email);
		reevaluatePolicies();
	}

	protected boolean isConnectionManagement(RuleGroup group) {
		return group == RuleGroup.ConnectionManagement;
	}

	public synchronized void onSystemTimeChanged() {
		Track.me("Bug5", "ConnectionManagementPolicyController / onSystemTimeChanged()");
		reevaluatePolicies();
	}

	protected synchronized void onRuleRemoved(String email) {
		Track.me("Bug5", "ConnectionManagementPolicyController / onRuleRemoved(%s)", email);
		reevaluatePolicies();
	}

	protected synchronized void onTimerOrAlarm() {
		Track.me("Bug5", "ConnectionManagementPolicyController / onTimerOrAlarm()");
		reevaluatePolicies();
	}

	protected synchronized void onConnectionManagementRuleChanged(String email) {
		Track.me("Bug5", "ConnectionManagementPolicyController / onConnectionManagementRuleChanged(%s)", email);
		reevaluatePolicies();
	}

}
