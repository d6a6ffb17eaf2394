/*
 * Linear, in-memory helpers that select or look up rules in a list already loaded. The filters
 * return new lists in the input order and leave the input untouched. Group is compared by
 * identity, while email and name are compared with StringUtils.equalsSafe.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.util.List;

public class RuleFilters {

	public static List<Rule> filterByGroupAndEmail(List<Rule> rules,
			RuleGroup group, String email) {
		// A rule is kept only when both its group and its email match. An empty input gives an
		// empty list, not null.
		List<Rule> filtered = CollectionUtils.newList();
		for (Rule rule : rules) {
			if (matches(rule, group, email)) {
				filtered.add(rule);
			}
		}
		return filtered;
	}

	public static List<Rule> filterByEmail(List<Rule> rules, String email) {
		List<Rule> filtered = CollectionUtils.newList();
		for (Rule rule : rules) {
			if (matchesEmail(rule, email)) {
				filtered.add(rule);
			}
		}
		return filtered;
	}

	public static List<Rule> filterByGroup(List<Rule> rules, RuleGroup group) {
		List<Rule> filtered = CollectionUtils.newList();
		for (Rule rule : rules) {
			if (matchesGroup(rule, group)) {
				filtered.add(rule);
			}
		}
		return filtered;
	}

	/**
	 * Returns the first rule with that id, or null when there is none.
	 */
	public static Rule findById(List<Rule> rules, int id) {
		for (Rule rule : rules) {
			if (rule.id == id)
				return rule;
		}
		return null;
	}

	public static Rule findByGroupEmailName(List<Rule> rules, RuleGroup group,
			String email, String name) {
		// The group and email are checked again inside matches, so the result is the first rule in
		// list order that has all three values.
		for (Rule rule : filterByGroupAndEmail(rules, group, email)) {
			if (matches(rule, group, email, name))
				return rule;
		}
		return null;
	}

	private static boolean matches(Rule rule, RuleGroup group, String email,
			String name) {
		return matches(rule, group, email) && StringUtils.equalsSafe(rule.name, name);
	}

	private static boolean matches(Rule rule, RuleGroup group, String email) {
		return matchesGroup(rule, group) && matchesEmail(rule, email);
	}

	private static boolean matchesEmail(Rule rule, String email) {
		return StringUtils.equalsSafe(rule.email, email);
	}

	private static boolean matchesGroup(Rule rule, RuleGroup group) {
		return rule.group == group;
	}

}
