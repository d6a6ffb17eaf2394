package com.elmelia.service;

import com.elmelia.AccountUtils;
import com.elmelia.alarms.AlarmType;
import com.elmelia.connection.ConnectionMode;
import com.elmelia.eventing.EventBus2;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.rules.Policy;
import com.google.inject.Inject;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;

/**
 * The accounts' periodic mail checks: one wakeup alarm, set for the shortest check interval of the
 * accounts that are not checked only on demand. When it fires every account's connection manager
 * is asked to check its mail (Connectable), and the alarm is set again. A new or removed account
 * and a changed connection-management policy set it anew.
 */
public class SleepTimerManager {
	private static final int ALARM_ID = 1;

	private final EventBus2 subscriptions = new EventBus2();
	private final EventBus eventBus = ServiceLocator.get(EventBus.class);
	private final ConnectionManagementPolicies policies = ServiceLocator.get(ConnectionManagementPolicies.class);
	private final ServiceAlarm alarm = new ServiceAlarm(this, ALARM_ID);

	@Inject
	public SleepTimerManager() {
		eventBus.subscribe(subscriptions, new ServiceEventListener(this));
		eventBus.subscribe(subscriptions, new ServiceNameListener(this));
		eventBus.subscribe(subscriptions, new RulesListener(this));
		schedule();
	}

	void onAccountCreated(String email) {
		schedule();
	}

	void onAccountRemoved(String email) {
		schedule();
	}

	void onConnectionManagementPolicyChanged() {
		schedule();
	}

	void onAlarmCallback() {
		checkMail();
	}

	void onTimerCallback() {
		checkMail();
	}

	private void checkMail() {
		Track.me("Sleep", "[SleepTimerManager] check mail");
		eventBus.broadcast(Connectable.class).connect();
		schedule();
	}

	/**
	 * Integer.MAX_VALUE, with no account checked periodically, sets no alarm.
	 */
	public synchronized void schedule() {
		int minutes = Integer.MAX_VALUE;
		for (String email : AccountUtils.getAccountEmails()) {
			Policy policy = policies.getPolicy(email);
			boolean onDemandOnly = policy.mode == ConnectionMode.MODE_MANUALLY && policy.interval == ConnectionMode.MODE_MANUALLY;
			if (!onDemandOnly && policy.timeoutSeconds > 0) {
				minutes = Math.min(minutes, policy.timeoutSeconds);
			}
		}
		alarm.schedule(AlarmType.Alarm, minutes);
	}
}
