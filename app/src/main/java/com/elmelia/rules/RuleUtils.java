/*
 * Static helpers for rule order and creation. They reach the storage through the RuleManager2
 * found in the ServiceLocator, so every save here also publishes the manager's change event.
 */
package com.elmelia.rules;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.FieldAccessors;

import java.util.Collections;
import java.util.List;

public class RuleUtils {

	public static void swapPriorities(List<Rule> rules, int i, int j) {
		// The indexes refer to the list as currently sorted. The two rules swap priority values,
		// but the list itself is not reordered.
		swapPriorities(rules.get(i), rules.get(j));
	}

	/**
	 * The fields are swapped first, so both rules are saved with their new priorities.
	 */
	public static void swapPriorities(Rule a, Rule b) {
		int aPriority = a.priority;
		a.priority = b.priority;
		b.priority = aPriority;

		// Both rules go in one save call, so a single event is sent, carrying the first rule's
		// group and email.
		manager().save(a, b);
	}

	public static void sortByPriority(List<Rule> rules) {
		// Sorts the list in place, with the order set by PriorityComparator.
		Collections.sort(rules, new PriorityComparator());
	}

	public static Rule createRule(String name, RuleGroup group) {
		return createRule(name, group, null);
	}

	public static Rule createRule(String name, RuleGroup group, String email) {
		// Every field other than group, email and name keeps its constructor default. The save
		// gives the rule its id and priority, so the returned object can be used directly.
		Rule r = new Rule();
		r.group = group;
		r.email = email;
		r.name = name;
		manager().save(r);
		return r;
	}

	private static RuleManager2 manager() {
		return ServiceLocator.get(RuleManager2.class);
	}

	public static Rule findFirstDefault(RuleGroup group, String email) {
		// Returns the first rule of the group and email whose default flag is true, in priority
		// order.
		return CollectionUtils.find(ServiceLocator.get(RuleManager2.class)
			.getByGroupAndEmail(group, email), true,
			FieldAccessors.RuleDefaultConverter);
	}

}
