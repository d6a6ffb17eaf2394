/*
 * Keeps one connection policy per account in ConnectionPolicyStore, as a RuleKey holding Wi-Fi
 * mode, mobile mode, sleep mode and check interval. getPolicy returns the stored key and builds
 * one from the account's connection-management rule at the current time only when none is stored.
 * updatePolicy always rebuilds from the rule and writes back only when the key changed. Both lock
 * this instance, so a read-then-create cannot interleave with an update.
 */
package com.elmelia.rules;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CalendarUtils;

import java.util.Calendar;

public class ConnectionPolicies {

	private ConnectionPolicyStore policyStore = ServiceLocator.get(ConnectionPolicyStore.class);
	private EventDispatcher storage = ServiceLocator.get(EventDispatcher.class);

	public synchronized RuleKey getPolicy(String accountEmail) {
		log("getPolicy.1");
		log("getPolicy.2");
		RuleKey policy = policyStore.get(RuleKey.class, accountEmail);
		log("getPolicy.3");
		if (policy == null) {
			Calendar now = CalendarUtils.now();
			log("getPolicy.4");
			policy = updatePolicy(accountEmail, now);
		}
		log("getPolicy.5");
		return policy;
	}

	public RuleKey updatePolicy(String email, Calendar calendar) {
		synchronized (this) {
			log("updatePolicy.1");
			RuleKey policy = createPolicy(email, calendar);

			RuleKey policyFromStore = policyStore.get(RuleKey.class, email);

			log("updatePolicy.2");
			// When equalKeys holds, the write is skipped and the stored key is left as it is.
			if (!RuleKey.equalKeys(policy, policyFromStore)) {
				log("updatePolicy.3");
				policyStore.put(RuleKey.class, policy, email);
				log("updatePolicy.4");
			}

			log("updatePolicy.5");

			return policy;
		}
	}

	private RuleKey createPolicy(String email, Calendar calendar) {
		Rule rule = RuleMatcher.getConnectionManagementRule(email, calendar);
		return rule.getConnectionSettings();
	}

	private void log(String format, Object... arguments) {
		String s = arguments.length != 0 ? String.format(format, arguments) : format;
		Track.me("Channel", "ConnectionManagementPolicies, %s", s);
	}

}
