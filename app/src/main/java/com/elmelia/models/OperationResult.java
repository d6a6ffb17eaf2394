package com.elmelia.models;

import com.elmelia.activity.messageslist.MessageListItem;
import com.elmelia.search.SearchHit;
import com.elmelia.spam.SpamVerdict;

import java.util.Date;

/**
 * Mutable result holder. status, counter and priority start at -1, and level starts at 2.
 */
public class OperationResult {

	public int status = -1;
	public Exception error;
	public boolean success;
	public String message;
	public int counter = -1;

	public int count;

	public int number;

	public Date date;

	public Date timestamp;
	public Date sentDate;

	public String extra;
	public String text;
	public String label;

	public SearchHit folderRef;
	public String[] uids;
	public String[] uidsCopy;

	public String[] uidsExtra;

	public SpamVerdict classifier;
	public int level = 2;

	public MessageListItem activity;

	public int priority = -1;
	/**
	 * The thread the message belongs to (-1 for none), its size in bytes and whether it is signed.
	 */
	public int threadId = -1;
	public int size;
	public boolean signed;
	public String title;
	public String note;

	public boolean cancelled;
	public boolean completed;
	public boolean partial;
	public boolean retried;
	public boolean notified;

	/**
	 * The message's flags as the list and MessageFlags read them (MessageFromPacket fills them from
	 * the task); D is the task's read state, E deleted or starred.
	 */
	public boolean seen;
	public boolean flagged;
	public boolean answered;
	public boolean flagD;
	public boolean flagE;
}
