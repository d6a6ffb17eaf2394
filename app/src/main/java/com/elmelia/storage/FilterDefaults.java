package com.elmelia.storage;

/**
 * The message filter saved for an account's folder: text to match in sender, receiver and
 * subject, and which kinds of messages to show. The id is -1 until the filter is first saved.
 */
public class FilterDefaults implements Cloneable {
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

	/**
	 * True when the filter matches nothing in particular: no text to match and no kind chosen.
	 */
	public boolean isEmpty() {
		return isBlank(sender) && isBlank(receiver) && isBlank(subject) && !flagged && !read && !unread && !withAttachments && !spam;
	}

	private static boolean isBlank(String value) {
		return value == null || value.length() == 0;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
