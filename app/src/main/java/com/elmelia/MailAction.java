package com.elmelia;

/**
 * An action on messages that the message screen hands on to the list: its type ("Delete",
 * "Move", "SetSeen", "Cancel"), the message uids and, for a flag, the value to set.
 */
public class MailAction {
	public String type;
	public String[] uids;
	public boolean value;
}
