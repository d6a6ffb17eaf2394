package com.elmelia.filter;

import com.jalnetor.pub.commons.utils.StringUtils;

/**
 * The message filter of an account's folder: text to match in sender, receiver and subject, and
 * which kinds of messages to show. Stored by FilterDao, one row per email and path; the id is -1
 * until it is first saved.
 */
public class SearchCriteria implements Cloneable {
	public int id = -1;
	public String email;
	public String path;
	public String sender;
	public String receiver;
	public String subject;
	/** Text to match in the message body (the offline folders' search term). */
	public String body;
	public boolean flagged;
	public boolean read;
	public boolean unread;
	public boolean withAttachments;
	public boolean spam;
	public boolean notSpam;
	public Integer categoryId;

	/**
	 * True when no text is set and no kind of message is picked, so the folder shows everything.
	 */
	public boolean isEmpty() {
		return StringUtils.isNullOrEmpty(sender) && StringUtils.isNullOrEmpty(receiver)
				&& StringUtils.isNullOrEmpty(subject) && !flagged && !read && !unread && !withAttachments
				&& !spam && !notSpam && categoryId == null;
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
