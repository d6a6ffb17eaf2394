/*
 * Static helpers that pick rules from a list by id, group, email and name. Groups compare by
 * identity, while email and name ignore case. Filters return a new list in input order and leave
 * the input alone; lookups return the first hit or null.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class RuleFilter {

	/**
	 * With duplicate ids the earliest rule in the list wins.
	 */
	public static Rule findRuleById(List<Rule> rules, int ruleId) {
		for (Rule r : rules) {
			if (r.id == ruleId)
				return r;
		}
		return null;
	}

	/**
	 * Returns the first rule in list order whose group matches and whose email and name match
	 * ignoring case; for example, email "A@x" matches a rule stored with "a@x".
	 */
	public static Rule findRule(List<Rule> rules, RuleGroup group, String email, String name) {
		for (Rule r : filterByGroupAndEmail(rules, group, email)) {
			if (matchesGroupEmailAndName(r, group, email, name)) {
				return r;
			}
		}
		return null;
	}

	public static List<Rule> filterByGroup(List<Rule> rules, RuleGroup group) {
		List<Rule> filtered = CoreUtils.newArrayList();

		for (Rule rule : rules) {
			if (isInGroup(rule, group))
				filtered.add(rule);
		}

		return filtered;
	}

	public static List<Rule> filterByGroupAndEmail(List<Rule> rules, RuleGroup group, String email) {
		List<Rule> filtered = CoreUtils.newArrayList();

		for (Rule rule : rules) {
			if (matchesGroupAndEmail(rule, group, email))
				filtered.add(rule);
		}

		return filtered;
	}

	public static List<Rule> filterByEmail(List<Rule> rules, String email) {
		List<Rule> filtered = CoreUtils.newArrayList();

		for (Rule rule : rules) {
			if (hasEmail(rule, email))
				filtered.add(rule);
		}

		return filtered;
	}

	private static boolean isInGroup(Rule rule, RuleGroup group) {
		return rule.group == group;
	}

	private static boolean matchesGroupAndEmail(Rule rule, RuleGroup group, String email) {
		return isInGroup(rule, group) && hasEmail(rule, email);
	}

	private static boolean matchesGroupEmailAndName(Rule rule, RuleGroup group, String email, String name) {
		return matchesGroupAndEmail(rule, group, email) && StringUtils.equalsIgnoreCase(rule.name, name);
	}

	private static boolean hasEmail(Rule rule, String email) {
		return StringUtils.equalsIgnoreCase(rule.email, email);
	}

}
