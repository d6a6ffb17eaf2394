/*
 * Holds the rule id read from the time editor's launch intent.
 */
package com.elmelia.rules.view;

class TimeState {
	public int ruleId;
}
