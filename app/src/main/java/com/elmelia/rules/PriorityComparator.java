package com.elmelia.rules;

import java.util.Comparator;

/**
 * Orders rules by ascending priority.
 */
class PriorityComparator implements Comparator<Rule> {
	@Override
	public int compare(Rule a, Rule b) {
		return a.compareByPriority(b);
	}
}
