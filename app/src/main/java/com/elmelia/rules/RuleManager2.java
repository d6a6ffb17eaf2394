/*
 * Front end over RuleManager that callers use to list, fetch, save and delete rules. Group queries
 * come back sorted by priority and can be narrowed to enabled rules. Saving and deleting publish
 * an event through the injected EventDispatcher.
 */
package com.elmelia.rules;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.FieldAccessors;

import java.util.List;

public class RuleManager2 {
	
	private RuleManager storage;
	private EventDispatcher eventBus;

	@Inject
	public RuleManager2(RuleManager storage, EventDispatcher eventBus) {
		this.storage = storage;
		this.eventBus = eventBus;
	}

	// <editor-fold defaultstate="collapsed" desc="Getters">
	public List<Rule> getAll() {
		return storage.getRules();
	}

	public List<Rule> getByGroupAndEmail(RuleGroup group, String email) {
		return queryByGroupAndEmail(group, email);
	}

	public List<Rule> getByGroup(RuleGroup group) {
		return queryByGroup(group);
	}

	public List<Rule> getEnabledByGroupAndEmail(RuleGroup group, String email) {
		return onlyEnabled(queryByGroupAndEmail(group, email));
	}

	public List<Rule> getEnabledByGroup(RuleGroup group) {
		return onlyEnabled(queryByGroup(group));
	}

	private List<Rule> queryByGroupAndEmail(RuleGroup group, String email) {
		// The list returned by storage is sorted in place and that same list is returned.
		return sortByPriority(storage.getRulesByGroupAndAccount(group, email));
	}

	private List<Rule> queryByGroup(RuleGroup group) {
		return sortByPriority(storage.getRulesByGroup(group));
	}

	private List<Rule> onlyEnabled(List<Rule> rules) {
		// Keeps the rules that the RuleEnabledConverter accessor marks as enabled, after the
		// priority sort, so their order is kept.
		return CollectionUtils.where(rules,
			FieldAccessors.RuleEnabledConverter);
	}

	private List<Rule> sortByPriority(List<Rule> rules) {
		RuleUtils.sortByPriority(rules);
		return rules;
	}

	public Rule getById(int id) {
		// Callers get a clone rather than the stored instance, or null when no rule has that id.
		return copyRule(storage.findRuleById(id));
	}
	
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Save">
	public void save(Rule... rules) {
		// Each rule is updated one by one before the event is sent, so listeners see every change
		// stored.
		for (Rule rule : rules)
			storage.updateRule(rule);

		// уведомление при любом правиле
		Rule rule = CollectionUtils.firstOrNull(rules);
		// Only the first rule's group and email are reported. Saving rules from different groups
		// in one call notifies for just one of them.
		if (rule != null)
			eventBus.of(RuleChangeListener.class).onChange(rule.group,
				rule.email);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Delete">
	public void delete(Rule rule) {
		// Removal comes before the event, so listeners reacting to it read rules without the
		// deleted one.
		storage.removeRule(rule.id);
		eventBus.of(RuleEventListener.class).onChange(rule.group, rule.email);
	}
	
	// </editor-fold>

	public void rename(RuleGroup group, String email, String name) {
		// Forwards the group, email and name to storage.removeRule and publishes no event.
		storage.removeRule(group, email, name);
	}

	public void deleteByEmail(String email) {
		// Removes all of the account's rules without notifying listeners.
		storage.removeRulesByAccount(email);
	}

	private Rule copyRule(Rule rule) {
		return rule == null ? null : (Rule) rule.clone();
	}

}
