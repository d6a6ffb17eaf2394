/*
 * One status record: its type plus either text or an error.
 */
package com.elmelia.activity.messageslist;

public class StatusEntry {
	public StatusType type;
	public String text;
	public Exception error;
}
