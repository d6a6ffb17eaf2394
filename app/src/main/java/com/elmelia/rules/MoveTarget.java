package com.elmelia.rules;

/**
 * Where a move rule sends a message; a path equal to inboxPath means no move.
 */
public class MoveTarget {
	public String path;
	public String name; // Used for notifications.
}
