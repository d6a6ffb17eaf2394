/*
 * Holds an in-memory message as public fields for envelope, bodies and flags. A static counter
 * numbers each instance to give it a uid, and toRemote copies the envelope into an
 * OfflineMailboxMessage.
 */
package com.elmelia.second;

import com.elmelia.models.Attachment2;
import com.elmelia.mailstore.OfflineMailboxMessage;

import java.util.ArrayList;
import java.util.Date;

public class PendingMessage {
	private static int instanceCounter = 0;
	public String[] paths;
	public Date sentDate;
	public String[] to;
	public String[] cc;

	public String subject;
	public String htmlBody;
	public String textBody;

	public ArrayList<Attachment2> attachments = new ArrayList<Attachment2>();
	public boolean seen = true;
	public boolean flagged;
	public int priority;

	private int serial;

	public PendingMessage() {
		// The first instance built gets uid "uid_1", the second "uid_2", and so on.
		serial = ++instanceCounter;
	}

	public String getUid() {
		return "uid_" + serial;
	}

	public OfflineMailboxMessage toRemote() {
		OfflineMailboxMessage r = new OfflineMailboxMessage();
		r.extra.threadId = 123;

		r.uid = getUid();
		r.seen = seen;
		r.flagged2 = flagged;

		// The single sentDate fills the created, sent and received dates.
		r.dateCreated = sentDate;
		r.sentDate = sentDate;
		r.receivedDate = sentDate;

		r.from = paths;
		r.to = to;
		r.cc = cc;

		r.subject = subject;
		return r;
	}

}
