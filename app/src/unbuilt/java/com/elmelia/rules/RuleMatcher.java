/*
 * Finds the rule in force at a given time: the first connection management rule for an email, or
 * the first notification rule matching both the time and an account. Both walk the store's list in
 * order and return the first rule whose matches accepts, so list order settles overlaps; null
 * means none matched. Each step is traced on the Rules channel.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.helpers.AppHelper;

import java.util.Calendar;
import java.util.List;

public class RuleMatcher {

	/**
	 * The email filter is applied by the store query, so each rule is checked only against the
	 * time.
	 */
	public static Rule getConnectionRule(String email, Calendar now) {
		log("getConnectionManagementRule, email = %s, now = %s", email, AppHelper.calendarToString(now));

		List<Rule> rules = getRuleStore().listRules(RuleType.ConnectionManagement, email);
		Rule rule = getMatchingRule(rules, now);
		return rule;
	}

	private static Rule getMatchingRule(List<Rule> rules, Calendar now) {
		log("getMatchingRule (rules = %s, now = %s)", CoreUtils.sizeOf(rules), AppHelper.calendarToString(now));
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);

			if (rule.matches(now)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}

		log("    '-> No matching rule.");
		return null;
	}

	private static Rule getMatchingRuleForAccount(List<Rule> rules, Calendar now, String email) {
		log("getMatchingRule (rules = %s, now = %s, account = %s)", CoreUtils.sizeOf(rules), AppHelper.calendarToString(now), email);
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);

			if (rule.matches(now, email)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}

		log("    '-> No matching rule.");
		return null;
	}

	private static RuleStore getRuleStore() {
		return AppHelper.getRuleStore();
	}

	private static void log(String format, Object... objects) {
		Track.me("Rules", format, objects);
	}

	/**
	 * Unlike getConnectionRule, this gets every notification rule from the store and leaves the
	 * account check to each rule's matches(now, email).
	 */
	public static Rule getNotificationRule(String email, Calendar now) {
		log("getNotificationRule, account = %s, now = %s", email, AppHelper.calendarToString(now));

		List<Rule> rules = getRuleStore().listRules(RuleType.Notification);
		Rule rule = getMatchingRuleForAccount(rules, now, email);
		return rule;
	}

}
