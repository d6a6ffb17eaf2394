/*
 * Condition that holds when either of two wrapped conditions holds; a null condition counts as
 * false.
 */
package com.jalnetor.commons.conditions;

public class AnyCondition implements Condition {

	private Condition cond1, cond2;

	public AnyCondition(Condition aCond1, Condition aCond2) {
		cond1 = aCond1;
		cond2 = aCond2;
	}

	public boolean check() {
		// cond2 is not checked once cond1 already holds.
		if (cond1 != null && cond1.check())
			return true;
		if (cond2 != null && cond2.check())
			return true;
		return false;
	}
}
