package com.elmelia.rules;

/**
 * What an auto-response rule sends: its text.
 */
public class RuleAction {
	public String text;
}
