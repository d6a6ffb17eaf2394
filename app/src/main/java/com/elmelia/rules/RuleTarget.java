/*
 * Destination folder path of a rule; a null path means the message stays where it is.
 */
package com.elmelia.rules;

public class RuleTarget {
	public String path;
}
