/*
 * Holds the string names of the message actions: delete, set flag, set seen, cancel and move.
 */
package com.elmelia;

public class ActionNames {
	public static final String deleteAction = "Delete";
	public static final String setFlagAction = "SetFlag";
	public static final String setSeenAction = "SetSeen";
	public static final String cancelAction = "Cancel";
	public static final String moveAction = "Move";
}
