package com.elmelia.widget;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One message as a list widget row shows it: the inbox message's id, sender, subject, date and
 * flags, as the host reads them from the account's store.
 */
public class EmailMessageInfo {
	public String messageId;
	public String subject;
	public String fromAddress;
	public Date date;
	public boolean unread;
	/** The message's flag. */
	public boolean isFlagged;
	/** Marked as spam. */
	public boolean isStarred;
	/** Has attachments. */
	public boolean isNew;
	public boolean isReplied;
	/** Importance: 2 normal, 3 low, any other value high. */
	public int sortOrder = 2;
	/** Messages in the conversation; 0 shows no counter. */
	public int priority;
	/** The account's colour. */
	public int color;

	/** The time for a message of today, the date for an older one. */
	public String getTimeText() {
		if (date == null) {
			return "";
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		boolean sameDay = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
		return sameDay ? DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
				: DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "%s: %s (unread: %s)", messageId, subject, unread);
	}
}
