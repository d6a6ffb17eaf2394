/*
 * Picks the rule that applies right now. It asks the manager for the enabled rules of a group,
 * already sorted by priority, and returns the first one that matches, so priority order settles
 * any overlap. It returns null when nothing matches.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.Calendar;
import java.util.List;

public class RuleMatcher {

	public static Rule getConnectionManagementRule(String email, Calendar now) {
		log("getConnectionManagementRule, email = %s, now = %s", email, now);

		// The list is already limited to this email, so only the date and time are tested below.
		List<Rule> rules = manager().getEnabledByGroupAndEmail(
			RuleGroup.ConnectionManagement, email);

		log("  rules count = %s", rules.size());

		return findMatching(rules, now);
	}

	public static Rule getNotificationRule(String email, Calendar now) {
		// Notification rules are fetched for every account, and the email is passed to doesSatisfy
		// so that each rule's own account selection decides.
		List<Rule> rules = manager().getEnabledByGroup(RuleGroup.Notification);
		return findMatching(rules, now, email);
	}

	private static Rule findMatching(List<Rule> rules, Calendar now,
			String email) {
		for (Rule rule : rules) {
			if (rule.doesSatisfy(now, email))
				return rule;
		}
		return null;
	}

	private static Rule findMatching(List<Rule> rules, Calendar now) {
		for (Rule rule : rules) {
			if (rule.doesSatisfyDateTime(now))
				return rule;
		}
		return null;
	}

	private static RuleManager2 manager() {
		// The manager is looked up on each call rather than cached.
		return ServiceLocator.get(RuleManager2.class);
	}

	private static void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}
	
}
