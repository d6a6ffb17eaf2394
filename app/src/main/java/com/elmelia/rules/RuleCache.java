/*
 * Keeps every rule from RuleDatabase in a list loaded once at construction and answers lookups by
 * filtering that list with RuleFilter. Each write goes to the database first and then updates the
 * list by rule id, so list and database stay in step without reloading. When "Bug5" tracing is on,
 * the list is dumped after loads and most writes.
 */
package com.elmelia.rules;

import static com.jalnetor.commons.utils.CommonHelpers.copyToList;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;

import java.util.List;

public class RuleCache {
	private RuleDatabase ruleStore;
	private List<Rule> rules;

	public RuleCache() {
		ruleStore = ServiceLocator.get(RuleDatabase.class);

		load();
	}

	/** The rule that matches the parameters. */

	private Rule findRule(RuleGroup group, String account, String path) {
		return RuleFilter.findRule(rules, group, account, path);
	}

	private List<Rule> findRulesByEmail(String email) {
		return RuleFilter.filterByEmail(rules, email);
	}

	private void load() {
		Track.me("Bug5", "RuleCache2 / load()");
		// The list must be mutable, since save and removeById edit it in place.
		rules = ruleStore.getAll();
		dump();
	}

	private void dump() {
		if (!Track.isEnabled("Bug5")) {
			return;
		}
		Track.me("Bug5", "RuleCache2 / dump / [");
		for (Rule r : rules) {
			Track.me("Bug5", "RuleCache2 / dump /   { %s, %s, %s, %s } ", r.id, r.group, r.email, r.name);
		}
		Track.me("Bug5", "RuleCache2 / dump / ]");
	}

	public List<Rule> getRules() {
		return copyToList(rules);
	}

	public List<Rule> getRulesByGroup(RuleGroup group) {
		return RuleFilter.filterByGroup(rules, group);
	}

	public List<Rule> getRulesByGroupEmail(RuleGroup group, String email) {
		return RuleFilter.filterByGroupAndEmail(rules, group, email);
	}

	public void removeById(int ruleId) {
		Track.me("Bug5", "RuleCache2 / removeById(%s)", ruleId);
		ruleStore.deleteById(ruleId);

		Rule found = findById(ruleId);
		rules.remove(found);
	}

	public void save(Rule newRule) {
		Track.me("Bug5", "RuleCache2 / save() / { %s, %s, %s, %s } ", newRule.id, newRule.group, newRule.email, newRule.name);

		ruleStore.save(newRule);

		// The id is read after ruleStore.save returns; the old entry is removed and the new one
		// appended, so a saved rule moves to the end of the list.
		Rule found = findById(newRule.id);

		rules.remove(found);
		rules.add(newRule);

		dump();
	}

	public void removeByGroupEmailName(RuleGroup group, String account, String targetPath) {
		Track.me("Bug5", "RuleCache2 / removeByGroupEmailName(%s, %s, %s)", group, account, targetPath);
		// Only one rule, the one findRule returns, is removed even if several would match.
		Rule rule = findRule(group, account, targetPath);
		if (rule != null) {
			removeById(rule.id);
			dump();
		}
	}

	public void removeByEmail(String account) {
		Track.me("Bug5", "RuleCache2 / removeByEmail(%s)", account);
		List<Rule> list = findRulesByEmail(account);
		for (Rule r : list) {
			removeById(r.id);
		}
		dump();
	}

	public Rule findById(int ruleId) {
		return RuleFilter.findRuleById(rules, ruleId);
	}
}
