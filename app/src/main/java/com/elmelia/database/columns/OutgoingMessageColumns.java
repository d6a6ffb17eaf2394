/*
 * Names the columns of a message being composed or queued for sending: addressing and body text,
 * the original message it is based on, draft ownership, delivery and read-receipt requests, crypto
 * settings, scheduling, and upload and send attempt counters. COLUMNS lists each of the 65 names
 * declared here once, in an order of its own that starts with ID and the addressing fields.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface OutgoingMessageColumns {
	/**
	 * These ORIGINAL_* names, together with ORIGINAL_EMAIL and the ORIGINAL_* text and header
	 * names declared further down, describe the message this one is based on.
	 */
	public static final String ORIGINAL_PATH = "originalPath";
	public static final String ORIGINAL_UID = "originalUid";
	public static final String COMPOSE_MODE = "composeMode";
	public static final String APPEND_ORIGINAL = "appendOriginal";
	public static final String RESPOND_INLINE = "respondInline";
	public static final String TEXT_MODE = "textMode";
	/**
	 * These columns are separate from ORIGINAL_MESSAGE_ID, ORIGINAL_IN_REPLY_TO and
	 * ORIGINAL_REFERENCES below; both sets appear in COLUMNS.
	 */
	public static final String MESSAGE_ID = "messageId";
	public static final String IN_REPLY_TO = "inReplyTo";
	/**
	 * REFERENCES is an SQL keyword, so the square brackets quote it as an identifier; the column
	 * is named references.
	 */
	public static final String REFERENCES = "[references]";
	public static final String SIGNATURE = "signature";
	public static final String LOCAL_DRAFT_VERSION = "localDraftVersion";
	public static final String DRAFT_BELONGS_TO_ACCOUNT = "draftBelongsToAccount";
	public static final String DRAFT_IN_REPLY_TO="draftInReplyTo";

	public static final String IMPORTANCE = "importance";
	public static final String THREAD_ID = "threadId";
	public static final String SEEN = "seen";
	public static final String FLAGGED = "flagged";
	public static final String DISPOSITION_DATE = "dispositionDate";
	public static final String REQUEST_DELIVERY_REPORT = "requestDeliveryReport";
	public static final String REQUEST_READ_RECEIPT = "requestReadReceipt";
	public static final String HAS_DELIVERY_REPORTS = "hasDeliveryReports";
	
	public static final String EMAIL = "email";
	public static final String SIGNERS = "signers";
	public static final String RECEIVERS = "receivers";
	
	public static final String CRYPTO_MODE = "cryptoMode";
	/**
	 * WHEN_TO_SEND_VALUE and WHEN_TO_SEND_EXPR are two separate columns, listed next to each other
	 * in COLUMNS.
	 */
	public static final String WHEN_TO_SEND_VALUE = "whenToSendValue";
	public static final String ID = "id";
	public static final String WHEN_TO_SEND_EXPR = "whenToSendExpr";
	public static final String CONTENT_ENC_ALG = "contentEncAlg";
	public static final String UPLOAD_STATE = "uploadState";
	public static final String AUTO_SUBMITTED = "autoSubmitted";	
	public static final String REPORT_TYPE = "reportType";
	public static final String IS_SHARE_MAIL = "isShareMail";

	/**
	 * This column is separate from SEND_ATTEMPTS_COUNT and UPLOAD_ATTEMPTS_COUNT below; each of
	 * the three counters has its own column.
	 */
	public static final String TOTAL_SEND_ATTEMPTS_COUNT = "totalSendAttemptsCount";
	public static final String ORIGINAL_MESSAGE_ID = "originalMessageId";
    public static final String ORIGINAL_IN_REPLY_TO = "originalInReplyTo";
    public static final String ORIGINAL_REFERENCES = "originalReferences";
    public static final String SIGNATURE_IS_RAW_TEXT_MODE = "signatureIsRawTextMode";

    public static final String CAN_UNDO_SENT = "canUndoSent";
    public static final String SNIPPET="Snippet";

	public static final String SUBJECT = "subject";
	/**
	 * TO and FROM are SQL keywords, and TEXT and DATE are SQLite type and function names; the
	 * square brackets quote all of these, along with CC, BCC and textHtml, as identifiers.
	 */
	public static final String TO = "[to]";
	public static final String CC = "[cc]";
	public static final String BCC = "[bcc]";
	public static final String REPLY_TO = "replyTo";
	public static final String FROM = "[from]";
	public static final String TEXT = "[text]";
	public static final String TEXT_HTML = "[textHtml]";
	public static final String DATE = "[date]";
	public static final String SEND_ATTEMPTS_COUNT = "sendAttemptsCount";
	public static final String CONTENT_BYTES_PATH = "contentBytesPath";
	public static final String FORWARD_PATH = "forwardPath";
	public static final String ORIGINAL_HTML_TEXT = "originalHtmlText";
	public static final String ORIGINAL_HTML_CHARSET = "originalHtmlCharset";
	public static final String ORIGINAL_PLAIN_TEXT = "originalPlainText";
	public static final String ORIGINAL_PLAIN_CHARSET = "originalPlainCharset";
	public static final String PREAMBLE = "preamble";
	public static final String CONTENT_URI = "contentUri";
	public static final String UPLOAD_ATTEMPTS_COUNT = "uploadAttemptsCount";
	public static final String SEARCHABLE_FROM = "searchableFrom";
	public static final String SEARCHABLE_TO = "searchableTo";
	public static final String SEARCHABLE_CC = "searchableCc";
	public static final String SEARCHABLE_BCC = "searchableBcc";
	public static final String SEND_ERROR = "sendError";
	public static final String ORIGINAL_EMAIL = "originalEmail";
	
	/**
	 * Begins with ID, then the names declared last in this interface, then the earlier ones. If
	 * used as a projection, cursor indices follow this order, so a name appended at the end leaves
	 * existing indices unchanged, while an insertion shifts every later one.
	 */
	public static final String[] COLUMNS = CommonHelpers.arrayOf(
			ID,
			SUBJECT, TO, CC, BCC, REPLY_TO,
			FROM, TEXT, TEXT_HTML, DATE, SEND_ATTEMPTS_COUNT,
			CONTENT_BYTES_PATH, FORWARD_PATH, ORIGINAL_HTML_TEXT,
			ORIGINAL_HTML_CHARSET, ORIGINAL_PLAIN_TEXT, ORIGINAL_PLAIN_CHARSET,
			PREAMBLE, CONTENT_URI, UPLOAD_ATTEMPTS_COUNT,
			SEARCHABLE_FROM, SEARCHABLE_TO, SEARCHABLE_CC, SEARCHABLE_BCC,
			SEND_ERROR, ORIGINAL_EMAIL,
			ORIGINAL_PATH, ORIGINAL_UID, COMPOSE_MODE, APPEND_ORIGINAL,
			RESPOND_INLINE, TEXT_MODE, MESSAGE_ID, IN_REPLY_TO, REFERENCES,
			ORIGINAL_MESSAGE_ID, ORIGINAL_IN_REPLY_TO, ORIGINAL_REFERENCES,SIGNATURE,SIGNATURE_IS_RAW_TEXT_MODE,
			LOCAL_DRAFT_VERSION, DRAFT_BELONGS_TO_ACCOUNT,
			DRAFT_IN_REPLY_TO,
			IMPORTANCE,THREAD_ID,SEEN, FLAGGED, DISPOSITION_DATE,
			REQUEST_DELIVERY_REPORT, REQUEST_READ_RECEIPT,
			HAS_DELIVERY_REPORTS,
			EMAIL,SIGNERS,RECEIVERS,
			CRYPTO_MODE,WHEN_TO_SEND_VALUE,WHEN_TO_SEND_EXPR,CONTENT_ENC_ALG,
			UPLOAD_STATE, AUTO_SUBMITTED,
			REPORT_TYPE,	IS_SHARE_MAIL, 
			TOTAL_SEND_ATTEMPTS_COUNT, CAN_UNDO_SENT, SNIPPET
			);
}
