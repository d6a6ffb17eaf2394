package com.elmelia.storage;

/**
 * The message filter saved for an account's folder: text to match in sender, receiver and
 * subject, and which kinds of messages to show. The id is -1 until the filter is first saved.
 */
public class FilterDefaults {
	public int id = -1;
	public String email;
	public String path;
	public String sender;
	public String receiver;
	public String subject;
	public String body;
	public boolean flagged;
	public boolean read;
	public boolean unread;
	public boolean withAttachments;
	public boolean spam;
}
