/*
 * Names the columns of a stored received message: addressing and dates, read and flag state,
 * threading headers, spam classification and training state, snooze, crypto and unsubscribe data.
 * Most of these names are gathered into COLUMNS, in an order that differs from the order of
 * declaration, and a few declared names are left out of it.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface MessageColumns {
	public static final String REPL_UID = "replUid";
	public static final String MESSAGE_ID = "messageId";
	public static final String IN_REPLY_TO = "inReplyTo";
	/**
	 * REFERENCES is an SQL keyword, so the square brackets quote it as an identifier in SQLite;
	 * the stored column is named references.
	 */
	public static final String REFERENCES = "[references]";
	public static final String THREAD_ID = "threadId";
	public static final String THREAD_HEADERS_WERE_READ = "threadHeadersWereRead";
	public static final String HEADERS = "headers";
	public static final String IMPORTANCE = "importance";
	public static final String ITEM_CLASS = "itemClass";
	public static final String SENDER_IP = "senderIP";
	public static final String SPAM_CLASS_IP = "spamClassIP";
	public static final String SPAM_CLASS_CONTENT = "spamClassContent";
	public static final String SPAM_CLASS_SENDER = "spamClassSender";
	public static final String SPAM_CLASS_ACTUAL = "spamClassActual";
	public static final String SPAM_CLASS_AGGREGATE = "spamClassAggregate";
	public static final String TRAINING_SPAM_CLASS = "trainingSpamClass";
	public static final String MOVED = "moved";
	public static final String PENDING_SPAM_TRAINING = "pendingSpamTraining";
	public static final String IS_DISPOSITION_REPORT = "isDispositionReport";

	public static final String SENT_MESSAGE_ID = "sentMessageId";
	public static final String FID = "fid";
	/**
	 * Not listed in COLUMNS, unlike the names around it.
	 */
	public static final String MOVE_PENDING = "movePending";
	public static final String ENCRYPTED = "encrypted";
	public static final String SIGNED = "signed";
	public static final String NEW_MAIL = "newMail";
	public static final String CATEGORY_ID="categoryId";
	public static final String ID = "id";
	public static final String SENDER_ADDRESS_PART="senderAddressPart";
	/**
	 * SNOOZED, SNOOZED_UNTIL and SNOOZED_ORDER_DATE are left out of COLUMNS; of the snooze names
	 * only SNOOZED_WHEN is listed there.
	 */
	public static final String SNOOZED="snoozed";
	public static final String SNOOZED_WHEN ="snoozedWhen";
	public static final String SNOOZED_UNTIL = "snoozedUntil";
	public static final String SNOOZED_ORDER_DATE = "snoozedOrderDate";
	public static final String DISPOSITION_NOTIFICATION_TO = "dispositionNotificationTo";
    public static final String SANE_BOX_DIGEST_URL="saneBoxDigestUrl";
	public static final String HAS_BOUND_SENT_MAIL="hasBoundSentMail";
    public static final String LIST_UNSUBSCRIBE="listUnsubscribe";
	public static final String SNIPPET="snippet";

	public static final String EMAIL = "email";

	public static final String HIDDEN = "hidden";
	public static final String DELETED_ON_PHONE = "deletedOnPhone";
	public static final String DELETE_PENDING = "deletePending";
	public static final String RAW_UID = "rawUid";
	public static final String IMAP_UID = "imapUid";

	public static final String SUBJECT = "subject";
	/**
	 * FROM and TO are SQL keywords, so the brackets let them serve as column names; CC and BCC get
	 * the same quoting so the four address columns are written alike.
	 */
	public static final String FROM = "[from]";
	public static final String TO = "[to]";
	public static final String CC = "[cc]";
	public static final String BCC = "[bcc]";
	public static final String REPLY_TO = "replyTo";
	/**
	 * The brackets only quote the identifier in SQL; the column itself is named sentDate, while
	 * RECEIVED_DATE below carries no brackets.
	 */
	public static final String SENT_DATE = "[sentDate]";
	public static final String RECEIVED_DATE = "receivedDate";
	public static final String RECEIVED_HEADER_DATE = "receivedHeaderDate";
	public static final String ORDER_DATE = "orderDate";
	public static final String SEEN = "seen";
	public static final String FLAGGED = "flagged";
	public static final String ANSWERED = "answered";
	public static final String HAS_ATTACHMENT = "hasAttachment";
	public static final String SIZE = "size";
	public static final String SEARCHABLE_FROM = "searchableFrom";
	public static final String SEARCHABLE_TO = "searchableTo";
	public static final String SEARCHABLE_CC = "searchableCc";
	public static final String SEARCHABLE_BCC = "searchableBcc";

	/**
	 * Starts with ID and EMAIL, then the header, date and state columns, then threading, spam and
	 * later columns. If used as a query projection, this order fixes cursor indices, so reordering
	 * entries shifts the index of every later column.
	 */
	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, EMAIL, HIDDEN,
			DELETED_ON_PHONE, DELETE_PENDING, RAW_UID, IMAP_UID, SUBJECT,
			FROM, TO, CC, BCC, REPLY_TO, SENT_DATE, RECEIVED_DATE,
			RECEIVED_HEADER_DATE, ORDER_DATE, SEEN, FLAGGED, ANSWERED,
			HAS_ATTACHMENT, SIZE, SEARCHABLE_FROM, SEARCHABLE_TO,
			SEARCHABLE_CC, SEARCHABLE_BCC,
		    REPL_UID, 	MESSAGE_ID, IN_REPLY_TO, REFERENCES,
			THREAD_ID, THREAD_HEADERS_WERE_READ, HEADERS,IMPORTANCE,
			
			ITEM_CLASS,SENDER_IP, SPAM_CLASS_IP,SPAM_CLASS_CONTENT,SPAM_CLASS_SENDER,
			SPAM_CLASS_ACTUAL,SPAM_CLASS_AGGREGATE,TRAINING_SPAM_CLASS,
			MOVED, PENDING_SPAM_TRAINING, IS_DISPOSITION_REPORT,
			
			SENT_MESSAGE_ID, FID, ENCRYPTED,SIGNED, NEW_MAIL, CATEGORY_ID,SENDER_ADDRESS_PART,
			SNOOZED_WHEN, DISPOSITION_NOTIFICATION_TO,
            SANE_BOX_DIGEST_URL,
			HAS_BOUND_SENT_MAIL, LIST_UNSUBSCRIBE,SNIPPET
	);
}
