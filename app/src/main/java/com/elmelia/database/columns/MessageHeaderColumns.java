/*
 * Holds the column names of one table as string constants, fifty in all, plus COLUMNS, which
 * collects them for code that needs the whole set at once. Names are spelled exactly as they go
 * into SQL, which is why a few carry square brackets.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface MessageHeaderColumns {
	String ID = "id";
	String EMAIL = "email";
	String HIDDEN = "hidden";
	String DELETED_ON_PHONE = "deletedOnPhone";
	String DELETE_PENDING = "deletePending";
	String RAW_UID = "rawUid";
	String IMAP_UID = "imapUid";
	String SUBJECT = "subject";
	/**
	 * In SQLite, square brackets quote an identifier, so SQL keywords such as FROM, TO and
	 * REFERENCES can serve as column names; the brackets are part of the string, so the name goes
	 * into SQL text as is.
	 */
	String FROM = "[from]";
	String TO = "[to]";
	String CC = "[cc]";
	String BCC = "[bcc]";
	String REPLY_TO = "replyTo";
	String SENT_DATE = "[sentDate]";
	String RECEIVED_DATE = "receivedDate";
	String RECEIVED_HEADER_DATE = "receivedHeaderDate";
	String ORDER_DATE = "orderDate";
	String SEEN = "seen";
	String FLAGGED = "flagged";
	String ANSWERED = "answered";
	String HAS_ATTACHMENT = "hasAttachment";
	String SIZE = "size";
	String SEARCHABLE_FROM = "searchableFrom";
	String SEARCHABLE_TO = "searchableTo";
	String SEARCHABLE_CC = "searchableCc";
	String SEARCHABLE_BCC = "searchableBcc";

	String REPL_UID = "replUid";

	String MESSAGE_ID = "messageId";
	String IN_REPLY_TO = "inReplyTo";
	String REFERENCES = "[references]";

	String THREAD_ID = "threadId";
	String THREAD_HEADERS_WERE_READ = "threadHeadersWereRead";

	String HEADERS = "headers";

	String IMPORTANCE = "importance";

	String ITEM_CLASS = "itemClass";

	String SENDER_IP = "senderIP";
	String SPAM_CLASS_IP = "spamClassIP";
	String SPAM_CLASS_CONTENT = "spamClassContent";
	String SPAM_CLASS_SENDER = "spamClassSender";
	String SPAM_CLASS_ACTUAL = "spamClassActual";
	String SPAM_CLASS_AGGREGATE = "spamClassAggregate";
	String TRAINING_SPAM_CLASS = "trainingSpamClass";
	String MOVED = "moved";
	String PENDING_SPAM_TRAINING = "pendingSpamTraining";
	String IS_DISPOSITION_REPORT = "isDispositionReport";
	
	String SENT_MESSAGE_ID = "sentMessageId";
	String FID = "fid";
	String MOVE_PENDING = "movePending";
	
	String ENCRYPTED = "encrypted";
	String SIGNED = "signed";

	/**
	 * Names are passed in declaration order, but MOVE_PENDING is the one constant above not passed
	 * here, so any list built from COLUMNS leaves it out; a new column joins the list only if it
	 * is added here as well as declared.
	 */
	String[] COLUMNS = CollectionUtils.toArray(ID, EMAIL, HIDDEN, DELETED_ON_PHONE, DELETE_PENDING, RAW_UID, IMAP_UID,
			SUBJECT, FROM, TO, CC, BCC, REPLY_TO, SENT_DATE, RECEIVED_DATE, RECEIVED_HEADER_DATE, ORDER_DATE, SEEN,
			FLAGGED, ANSWERED, HAS_ATTACHMENT, SIZE, SEARCHABLE_FROM, SEARCHABLE_TO, SEARCHABLE_CC, SEARCHABLE_BCC,
			REPL_UID, MESSAGE_ID, IN_REPLY_TO, REFERENCES, THREAD_ID, THREAD_HEADERS_WERE_READ, HEADERS, IMPORTANCE,
			ITEM_CLASS, SENDER_IP, SPAM_CLASS_IP, SPAM_CLASS_CONTENT, SPAM_CLASS_SENDER, SPAM_CLASS_ACTUAL,
			SPAM_CLASS_AGGREGATE, TRAINING_SPAM_CLASS, MOVED, PENDING_SPAM_TRAINING, IS_DISPOSITION_REPORT, SENT_MESSAGE_ID, FID, ENCRYPTED, SIGNED);
}
