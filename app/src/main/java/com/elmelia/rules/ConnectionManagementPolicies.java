/*
 * Computes each account's connection Policy from the connection management rule matching a given
 * time. getPolicy answers from the cache and evaluates only on a miss. updatePolicy always
 * evaluates, compares the result with the cached policy, and stores and announces it only when it
 * differs. Evaluation errors are logged with a dump of all accounts and rules from describeState
 * and then rethrown, so the cache keeps its old entry. getPolicy and updatePolicy's evaluation
 * both lock on this instance, so evaluations and cache writes for all emails are serialized.
 */
package com.elmelia.rules;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CalendarUtils;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.RecentErrors;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Keeps one Policy per account email in ConnectionPolicyStore and tells PathListener subscribers when an
 * account's policy changes.
 */
public class ConnectionManagementPolicies {

	/**
	 * Resolved once when the object is built; entries are stored under the Policy.class type with
	 * the email as key.
	 */
	private ConnectionPolicyStore policyCache = ServiceLocator.get(ConnectionPolicyStore.class);
	private EventBus notifier = ServiceLocator.get(EventBus.class);

	/**
	 * The separator is a comma plus a space; describeState uses it for rule accounts and days.
	 */
	public static <T> String join(Iterable<T> items) {
		return StringUtils.join(items, ", ");
	}

	/**
	 * Checks the channel first, so the prefix concatenation and the call are skipped when
	 * ConnectionManagement tracing is off.
	 */
	private static void log(String format, Object... objects) {
		if (!Track.isDisabled("ConnectionManagement"))
			Track.me("ConnectionManagement", "[ConnectionManagementPolicies] " + format, objects);
	}

	/**
	 * Never returns normally for a combined inbox or when no rule matches, because both cases
	 * throw. Every exception, including ones from the matcher, passes through the logging below
	 * before being rethrown.
	 */
	private Policy evaluatePolicy(String email, Calendar now) {
		try {
			if (AppHelper.isCombinedInbox(email)) {
				throw new UnexpectedException(email);
			}

			Rule rule = RuleMatcher.getConnectionManagementRule(email, now);
			if (rule == null) {
				throw new UnexpectedException(String.format("email = %s, protocol = %s", email, AccountUtils.getProtocol(email)));
			}
			return rule.getPolicy();
		} catch (Exception ex) {
			Track.me("Bug5", "ConnectionManagementPolicies / evaluatePolicty(%s) / error / %s", email, ExceptionUtils2.describe(ex));

			// Nested so that a failure while building the dump is logged alongside the first
			// exception instead of replacing it.
			try {
				String details = describeState(email, now);
				RecentErrors.logError(ex, details);
				Track.me("Bug5", "ConnectionManagementPolicies / evaluatePolicty(%s) / error / details / %s", email, details);
			} catch (Exception ex2) {
				RecentErrors.logError(ex, ex2);
			}

			// Rethrown unchanged, which makes updatePolicy skip both the cache write and the
			// notification.
			throw ex;
		}
	}

	/**
	 * May throw whatever evaluatePolicy throws on a cache miss. updatePolicy also locks on this,
	 * which works because Java monitors are reentrant; on this path the lock is still held while
	 * listeners are notified.
	 */
	public synchronized Policy getPolicy(String email) {
		log("getPolicy.1");

		log("getPolicy.2");

		Policy policy = policyCache.get(Policy.class, email);

		log("getPolicy.3");

		// A miss evaluates at the current time and caches the result, so later calls for this
		// email return the stored object until updatePolicy replaces it.
		if (policy == null) {
			Calendar now = CalendarUtils.now();
			log("getPolicy.4");
			policy = updatePolicy(email, now);
		}
		log("getPolicy.5");
		return policy;
	}

	public Policy updatePolicy(String email, Calendar now) {
		Policy policy;
		// Starts false so that if evaluatePolicy throws, the finally block notifies nobody.
		boolean changed = false;
		try {
			synchronized (this) {
				log("updatePolicy.1");
				policy = evaluatePolicy(email, now);
				Policy policyOld = policyCache.get(Policy.class, email);
				// With an empty cache the old value is null, so the first evaluation of an email
				// always counts as a change.
				changed = !Policy.isEqual(policy, policyOld);
				log("updatePolicy.2");
				if (changed) {
					log("updatePolicy.3");
					// Skipped when the fields are equal, so the cached object stays the same
					// instance.
					policyCache.put(Policy.class, policy, email);
					log("updatePolicy.4");
				}
				log("updatePolicy.5");
			}
		} finally {
			// listeners are notified outside the lock
			if (changed) {
				log("updatePolicy.6");
				// One call per changed email; if it throws, the cache already holds the new
				// policy.
				notifier.getSubscriber(PathListener.class).onPath(email);
				log("updatePolicy.7");
			}
		}
		return policy;
	}

	/**
	 * Builds the text attached to evaluation errors: one block per account, the evaluation
	 * arguments, then one block per stored rule, or a single line when there are none.
	 */
	public String describeState(String email, Calendar now) {
		StringBuilder s = new StringBuilder();

		Collection<AccountRecord> accounts = AppHelper.getSettingsModel().getAccounts();
		for (AccountRecord account : accounts) {
			CoreUtils.appendLineFormatted(s, "account {");
			CoreUtils.appendLineFormatted(s, "  id = %s", account.id);
			CoreUtils.appendLineFormatted(s, "  email = %s", account.email);
			CoreUtils.appendLineFormatted(s, "  incomingId = %s", account.incomingId);
			CoreUtils.appendLineFormatted(s, "  outgoingId = %s", account.outgoingId);
			CoreUtils.appendLineFormatted(s, "  ordering = %s", account.ordering);
			CoreUtils.appendLineFormatted(s, "}");
		}

		CoreUtils.appendLineFormatted(s, "");
		CoreUtils.appendLineFormatted(s, "evaluatePolicy(email = %s, now = %s)", email, now);
		// java.util.Calendar numbers this field from 1 (Sunday) to 7 (Saturday).
		CoreUtils.appendLineFormatted(s, "now.DAY_OF_WEEK = %s", now.get(Calendar.DAY_OF_WEEK));

		List<Rule> rules = AppHelper.getRuleStore().getAllRules();
		if (CoreUtils.isNotEmptyList(rules)) {
			for (Rule rule : rules) {
				CoreUtils.appendLineFormatted(s, "rule {");
				CoreUtils.appendLineFormatted(s, "  id = %s", rule.id);
				CoreUtils.appendLineFormatted(s, "  group = %s", rule.group);
				CoreUtils.appendLineFormatted(s, "  email = %s", rule.email);
				CoreUtils.appendLineFormatted(s, "  isDefault = %s", rule.isDefault);
				CoreUtils.appendLineFormatted(s, "  isDisabled = %s", rule.isDisabled);
				CoreUtils.appendLineFormatted(s, "  name = %s", rule.name);
				CoreUtils.appendLineFormatted(s, "  priority = %s", rule.priority);
				CoreUtils.appendLineFormatted(s, "  ");
				CoreUtils.appendLineFormatted(s, "  isAnyAccount = %s", rule.isAnyAccount);
				CoreUtils.appendLineFormatted(s, "  accounts = %s", join(rule.accounts));
				CoreUtils.appendLineFormatted(s, "  ");
				CoreUtils.appendLineFormatted(s, "  isAnyDate = %s", rule.isAnyDate);
				CoreUtils.appendLineFormatted(s, "  startDate = %s", rule.startDate);
				CoreUtils.appendLineFormatted(s, "  endDate = %s", rule.endDate);
				CoreUtils.appendLineFormatted(s, "  ");
				CoreUtils.appendLineFormatted(s, "  isAnyTime = %s", rule.isAnyTime);
				CoreUtils.appendLineFormatted(s, "  startTime = %s", rule.startTime);
				CoreUtils.appendLineFormatted(s, "  endTime = %s", rule.endTime);
				CoreUtils.appendLineFormatted(s, "  ");
				CoreUtils.appendLineFormatted(s, "  days = %s", join(rule.days));
				CoreUtils.appendLineFormatted(s, "  ");
				CoreUtils.appendLineFormatted(s, "}");
				CoreUtils.appendLineFormatted(s, "  ");
				CoreUtils.appendLineFormatted(s, "  ");
			}
		} else {
			CoreUtils.appendLineFormatted(s, "Rules are empty");
		}

		return CoreUtils.stringOf(s);
	}

}
