/*
 * Plain per-message data with no behaviour. MessageItemBinder reads addresses, name, email and
 * message from it through MessageListItem.data.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.errors.ErrorContext;
import com.elmelia.search.HighlightedText;
import com.elmelia.spam.SpamVerdict;

import java.util.Date;
import java.util.List;

public class MessageItemModel {
	public Date sentDate;
	public Date receivedDate;
	/**
	 * Starts as an empty list rather than null, so the sender lookup in MessageItemBinder gets a
	 * list even when no addresses were set.
	 */
	public List<AddressEntry> addresses = CommonHelpers.emptyList();
	public String subject;
	/**
	 * MessageItemBinder uses name for the avatar letter and falls back to email when name is null.
	 */
	public String name;
	public String snippet;
	public String email;
	public boolean starred;
	public boolean replied;
	public boolean flagged;
	public boolean checked;
	public boolean deleted;
	public boolean hasAttachment;
	public Date date;
	public boolean expanded;
	public Exception exception;
	public HighlightedText highlight;
	public String preview;
	public ErrorContext errorContext;

	public boolean threaded;
	public SpamVerdict spamVerdict;
	public boolean signed;
	public int colorIndex;
	public String label;
	public String folderName;

	public int indent;

	/** Filled by MessageRenderer from the loaded message. */
	public int count;
	public boolean differentDay;
	public boolean loaded;
	/**
	 * Copied into the row's ItemTag text when the bound item has no error.
	 */
	public String message;
	public boolean flagD;
	public int level;
	public Date timestamp;
	public String text;
	public boolean snippetMode;
	public boolean toAddress;
	public String fromAddress;
	/** Read by MessageListItem. */
	public boolean unread;
	public String subtitle;
	public String subtitleValue;
}
