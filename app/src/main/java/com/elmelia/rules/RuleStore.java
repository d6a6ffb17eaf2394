package com.elmelia.rules;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.google.inject.Inject;

import java.util.List;

/**
 * The rule service under the names the callers use; the queries, saves and events are those of
 * RuleManager2.
 */
public class RuleStore extends RuleManager2 {

	@Inject
	public RuleStore(RuleManager storage, EventDispatcher eventBus) {
		super(storage, eventBus);
	}

	public List<Rule> getRules(RuleGroup group) {
		return getByGroup(group);
	}

	public List<Rule> getRules(RuleGroup group, String email) {
		return getByGroupAndEmail(group, email);
	}

	public List<Rule> listRules(RuleGroup group) {
		return getByGroup(group);
	}

	public List<Rule> getByType(RuleGroup group) {
		return getByGroup(group);
	}

	public List<Rule> getAllRules() {
		return getAll();
	}

	/**
	 * Clears the place of a rule with this group, account and name, so that the rule saved next
	 * under that name replaces it.
	 */
	public void addRule(RuleGroup group, String email, String name) {
		rename(group, email, name);
	}

	public void saveRules(Rule[] rules) {
		save(rules);
	}

	/**
	 * The callers exchange the priorities first; both rules are then saved together.
	 */
	public void swapRules(Rule rule1, Rule rule2) {
		save(rule1, rule2);
	}

	public void removeRulesFor(String email) {
		deleteByEmail(email);
	}
}
