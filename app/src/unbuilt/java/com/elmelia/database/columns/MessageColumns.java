/*
 * Holds the column names of one table as string constants, fifty in all, and COLUMNS, which passes
 * every one of them in declaration order. Names that collide with SQL words, such as FROM, TO,
 * TEXT, DATE and REFERENCES, carry square brackets inside the string.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface MessageColumns {
	String ID = "id";
	String SUBJECT = "subject";
	/**
	 * In SQLite, square brackets quote an identifier; because the brackets are stored in the
	 * constant itself, SQL text built from it needs no extra quoting for these names.
	 */
	String TO = "[to]";
	String CC = "[cc]";
	String BCC = "[bcc]";
	String REPLY_TO = "replyTo";
	String FROM = "[from]";
	String TEXT = "[text]";
	String TEXT_HTML = "[textHtml]";
	String DATE = "[date]";
	String SEND_ATTEMPTS_COUNT = "sendAttemptsCount";
	String CONTENT_BYTES_PATH = "contentBytesPath";
	String FORWARD_PATH = "forwardPath";
	String ORIGINAL_HTML_TEXT = "originalHtmlText";
	String ORIGINAL_HTML_CHARSET = "originalHtmlCharset";
	String ORIGINAL_PLAIN_TEXT = "originalPlainText";
	String ORIGINAL_PLAIN_CHARSET = "originalPlainCharset";
	String PREAMBLE = "preamble";
	String CONTENT_URI = "contentUri";
	String UPLOAD_ATTEMPTS_COUNT = "uploadAttemptsCount";
	String SEARCHABLE_FROM = "searchableFrom";
	String SEARCHABLE_TO = "searchableTo";
	String SEARCHABLE_CC = "searchableCc";
	String SEARCHABLE_BCC = "searchableBcc";
	String SEND_ERROR = "sendError";
	String ORIGINAL_EMAIL = "originalEmail";

	String ORIGINAL_PATH = "originalPath";
	String ORIGINAL_UID = "originalUid";
	String COMPOSE_MODE = "composeMode";
	String APPEND_ORIGINAL = "appendOriginal";
	String RESPOND_INLINE = "respondInline";
	String TEXT_MODE = "textMode";
	String MESSAGE_ID = "messageId";
	String IN_REPLY_TO = "inReplyTo";
	String REFERENCES = "[references]";
	String SIGNATURE = "signature";
	String LOCAL_DRAFT_VERSION = "localDraftVersion";
	String DRAFT_BELONGS_TO_ACCOUNT = "draftBelongsToAccount";
	String DRAFT_IN_REPLY_TO = "draftInReplyTo";
	String IMPORTANCE = "importance";
	String THREAD_ID = "threadId";
	String SEEN = "seen";
	String FLAGGED = "flagged";
	String DISPOSITION_DATE = "dispositionDate";
	String REQUEST_DELIVERY_REPORT = "requestDeliveryReport";
	String HAS_DELIVERY_REPORTS = "hasDeliveryReports";
	String EMAIL = "email";
	String SIGNERS = "signers";
	String RECEIVERS = "receivers";
	
	String CRYPTO_MODE = "cryptoMode";
	
	/**
	 * Every constant above is passed here, in declaration order; a newly declared column is part
	 * of this list only if it is added here too.
	 */
	String[] COLUMNS = CollectionUtils.toArray(ID, SUBJECT, TO, CC, BCC, REPLY_TO, FROM, TEXT, TEXT_HTML, DATE,
			SEND_ATTEMPTS_COUNT, CONTENT_BYTES_PATH, FORWARD_PATH, ORIGINAL_HTML_TEXT, ORIGINAL_HTML_CHARSET,
			ORIGINAL_PLAIN_TEXT, ORIGINAL_PLAIN_CHARSET, PREAMBLE, CONTENT_URI, UPLOAD_ATTEMPTS_COUNT, SEARCHABLE_FROM,
			SEARCHABLE_TO, SEARCHABLE_CC, SEARCHABLE_BCC, SEND_ERROR, ORIGINAL_EMAIL, ORIGINAL_PATH, ORIGINAL_UID,
			COMPOSE_MODE, APPEND_ORIGINAL, RESPOND_INLINE, TEXT_MODE, MESSAGE_ID, IN_REPLY_TO, REFERENCES, SIGNATURE,
			LOCAL_DRAFT_VERSION, DRAFT_BELONGS_TO_ACCOUNT, DRAFT_IN_REPLY_TO, IMPORTANCE, THREAD_ID, SEEN, FLAGGED,
			DISPOSITION_DATE, REQUEST_DELIVERY_REPORT, HAS_DELIVERY_REPORTS, EMAIL, SIGNERS, RECEIVERS, CRYPTO_MODE);
}
