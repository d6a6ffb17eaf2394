/*
 * Carries a single rule id as mutable screen state.
 */
package com.elmelia.rules.view;

class ActivityState {

	public int ruleId;
}
