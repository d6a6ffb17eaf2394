/*
 * Holds an in-memory list of all rules, loaded from RuleStorage once at construction, and answers
 * lookups from that list through RuleFilters. Each change is written to storage first and then
 * mirrored into the list. Nothing here reloads the list after construction.
 */
package com.elmelia.rules;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class RuleManager {

	private List<Rule> rules;
	private RuleStorage store = ServiceLocator.get(RuleStorage.class);

	public RuleManager() {
		loadRules();
	}

	private void loadRules() {
		rules = store.getAll();
	}

	public void updateRule(Rule rule) {
		store.save(rule);
		Rule old = findRuleById(rule.id);
		// The replacement is appended, so an updated rule moves to the end of the list.
		rules.remove(old);
		rules.add(rule);
	}

	public void removeRule(int id) {
		store.deleteById(id);
		Rule old = findRuleById(id);
		rules.remove(old);
	}

	public void removeRulesByAccount(String email) {
		// Matches are gathered before any removal, and each goes through removeRule, so storage
		// and the list both drop it.
		List<Rule> rules = findRulesByAccount(email);
		for (Rule rule : rules) {
			removeRule(rule.id);
		}
	}

	public void removeRule(RuleGroup type, String email, String name) {
		Rule rule = findRuleByGroupAndAccount(type, email, name);
		if (rule != null) {
			removeRule(rule.id);
		}
	}

	private List<Rule> findRulesByAccount(String email) {
		return RuleFilters.filterByEmail(rules, email);
	}

	private Rule findRuleByGroupAndAccount(RuleGroup type, String email, String name) {
		return RuleFilters.findByGroupEmailName(rules, type, email, name);
	}

	public Rule findRuleById(int ruleId) {
		return RuleFilters.findById(rules, ruleId);
	}

	public List<Rule> getRulesByGroupAndAccount(RuleGroup group, String email) {
		return RuleFilters.filterByGroupAndEmail(rules, group, email);
	}

	public List<Rule> getRulesByGroup(RuleGroup group) {
		return RuleFilters.filterByGroup(rules, group);
	}

	public List<Rule> getRules() {
		return CollectionUtils.copy(rules);
	}
}
