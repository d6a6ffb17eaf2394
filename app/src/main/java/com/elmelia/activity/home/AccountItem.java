/*
 * Holds the data for one account row: id, email, display name, an unread flag and an unread count.
 * The constructor sets all of them, and getDisplayLabel chooses the text to show.
 */
package com.elmelia.activity.home;

public class AccountItem {
	private int id;
	private String email;
	private String displayName;

	public boolean isUnread() {
		return unread;
	}

	private boolean unread;
	private int unreadCount;

	public AccountItem(int id, String email, String displayName, boolean unread, int unreadCount) {
		this.id = id;
		this.email = email;
		this.displayName = displayName;
		this.unread = unread;
		this.unreadCount = unreadCount;
	}

	public int getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Falls back to the email when the display name is null or only whitespace. For example, "  "
	 * yields the email, while " Work " is returned untrimmed.
	 */
	public String getDisplayLabel() {
		if (displayName == null) {
			return email;
		}
		return displayName.trim().equals("") ? email : displayName;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
