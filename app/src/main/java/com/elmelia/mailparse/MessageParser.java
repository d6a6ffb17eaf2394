/*
 * Walks a JavaMail message tree and reports each part to a MessageListener as it goes. parse
 * starts the recursion, parsePart dispatches on the multipart subtype, and leaves go through
 * parseBody. parseBody either hands embedded messages and headers to the sink or builds an
 * Attachment2 through createPart and fillPart. Each reported part carries a dotted position name
 * built by childName, such as "1.2.1". The parser keeps the current message so getSubject can
 * lazily read and cache its subject, which SubjectPartParser uses when naming attachments.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.MailHeaders;
import com.elmelia.download.AttachmentFileNamer;
import com.elmelia.exceptions.BadFormedMessageException;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

public class MessageParser {
	private MessageListener sink;
	private boolean strict;
	private Message message;
	private String subject;

	public static boolean enabled;

	public MessageParser(MessageListener sink) {
		this.sink = sink;
	}

	public void parse(Message message) throws MessagingException, IOException {
		this.message = message;

		// A multipart root gets no name of its own; otherwise the root is part "1".
		if (ContentTypeChecks.isMultipart(getContentType(message).getPrimaryType()))
			parsePart(message, null);
		else
			parsePart(message, childName(null, 0));
	}

	/**
	 * Reads the subject once and caches it. If reading fails, the error is tracked and null is
	 * returned, and the next call tries again because the cache is still empty.
	 */
	final String getSubject() {
		if (subject == null) {
			try {
				subject = message.getSubject();
			} catch (MessagingException e) {
				Track.it(e);
			}
		}
		return subject;
	}

	/**
	 * Checks run in order against the part's Content-Type header. multipart/report is walked like
	 * multipart/alternative, and anything that is not one of the listed multipart subtypes is
	 * treated as a leaf.
	 */
	private void parsePart(Part part, String mimeTypeName) throws MessagingException, IOException {
		if (isContentType("multipart/mixed", part))
			parseMixed(part, mimeTypeName);
		else if (isContentType("multipart/related", part))
			parseRelated(part, mimeTypeName);
		else if (isContentType("multipart/alternative", part))
			parseAlternative(part, mimeTypeName);
		else if (isContentType("multipart/signed", part))
			parseSigned(part, mimeTypeName);
		else if (isContentType("multipart/report", part))
			parseAlternative(part, mimeTypeName);
		else if (isContentType("multipart/encrypted", part))
			parseEncrypted(part, mimeTypeName);
		else
			parseBody(part, mimeTypeName);
	}

	/**
	 * Embedded messages are recorded as an attachment and also announced to the sink. Embedded
	 * header parts only go to onEmbeddedHeaders and produce no attachment. Any other leaf becomes
	 * an attachment whose isPending flag tells whether its type is displayable.
	 */
	private void parseBody(Part part, String mimeTypeName) throws IOException, MessagingException {
		ContentType type = MessageParser.this.getContentType(part);
		String baseType = type.getBaseType();
		if (ContentTypeChecks.isEmbeddedMessage(baseType))
			parseMessageBody(part, mimeTypeName);
		else if (ContentTypeChecks.isEmbeddedHeaders(baseType))
			deliverPart(part);

		else
			createPart(part, mimeTypeName, false, ContentTypeChecks.isDisplayable(baseType));
	}

	/**
	 * Only the first child is recursed into, and only when it is alternative, related, signed,
	 * HTML or plain text. Every later child becomes a plain attachment without recursion, even if
	 * it is itself multipart. For example, under name "1" the third child is named "1.3".
	 */
	private void parseMixed(Part part, String name) throws IOException, MessagingException {
		Multipart multipart = (Multipart) part.getContent();
		// An empty multipart reports nothing.
		if (multipart.getCount() == 0)
			return;

		MimeBodyPart mimeBodyPart0 = (MimeBodyPart) multipart.getBodyPart(0);

		String childName = childName(name, 0);
		if (isContentType("multipart/alternative", mimeBodyPart0)) {
			parsePart(mimeBodyPart0, childName);
		} else if (isContentType("multipart/related", mimeBodyPart0)) {
			parsePart(mimeBodyPart0, childName);
		} else if (isContentType("multipart/signed", mimeBodyPart0)) {
			parseSigned(mimeBodyPart0, childName);
		} else if (isContentType("text/html", mimeBodyPart0)) {
			parsePart(mimeBodyPart0, childName);
		} else if (isContentType("text/plain", mimeBodyPart0)) {
			parsePart(mimeBodyPart0, childName);
		} else {
			createPart(mimeBodyPart0, childName, false, false);
		}

		for (int i = 1; i < multipart.getCount(); i++) {
			MimeBodyPart p = (MimeBodyPart) multipart.getBodyPart(i);
			childName = childName(name, i);
			createPart(p, childName, false, false);
		}
	}

	/**
	 * Every child is recursed into in order; multipart/report parts also come here.
	 */
	private void parseAlternative(Part part, String name) throws IOException, MessagingException {
		List<MimeBodyPart> parts = getParts(part);
		for (int i = 0; i < parts.size(); i++) {
			String childName = childName(name, i);
			MimeBodyPart mimeBodyPart = parts.get(i);
			parsePart(mimeBodyPart, childName);
		}
	}

	private void parseRelated(Part part, String name) throws IOException, MessagingException {
		ArrayList<PartEntry> mimeBodyParts = new ArrayList<PartEntry>();

		List<MimeBodyPart> parts = getParts(part);
		if (parts.size() == 0)
			return;

		// Parts with a Content-ID are parsed first, the rest afterwards.
		for (int i = 0; i < parts.size(); i++) {
			MimeBodyPart mimeBodyPart = parts.get(i);
			String contentId = MailUtils.getContentId(mimeBodyPart);
			// The name comes from the original index, so reordering keeps positions: with children
			// [no Content-ID, Content-ID] under "2", "2.2" is reported before "2.1".
			String childName = childName(name, i);
			if (contentId == null) {
				PartEntry entry = new PartEntry(mimeBodyPart, childName);
				mimeBodyParts.add(entry);
			} else {
				parsePart(mimeBodyPart, childName);
			}
		}

		for (int i = 0; i < mimeBodyParts.size(); i++) {
			PartEntry entry = mimeBodyParts.get(i);
			parsePart(entry.part, entry.location);
		}
	}

	/**
	 * Only a two-part body is handled. The first part must be application/pgp-encrypted and the
	 * second application/octet-stream, else requireContentType throws. Both are reported as
	 * displayed attachments, and any other part count reports nothing.
	 */
	private void parseEncrypted(Part part, String mimeTypeName) throws IOException, MessagingException {
		List<MimeBodyPart> parts = getParts(part);
		if (parts.size() == 2) {
			MimeBodyPart head = parts.get(0);
			MimeBodyPart body = parts.get(1);

			requireContentType(head, "application/pgp-encrypted");
			requireContentType(body, "application/octet-stream");

			createPart(head, childName(mimeTypeName, 0), false, true);
			createPart(body, childName(mimeTypeName, 1), false, true);
		}
	}

	/**
	 * Only a two-part signed body is handled. Both parts are reported as attachments, with the
	 * first marked selected. The first part is then walked again through parsePart under the same
	 * name, so a leaf first part is reported twice. The signature part is not recursed into.
	 */
	private void parseSigned(Part part, String mimeTypeName) throws IOException, MessagingException {
		List<MimeBodyPart> parts = getParts(part);
		if (parts.size() == 2) {
			MimeBodyPart head = parts.get(0);
			MimeBodyPart body = parts.get(1);

			createPart(head, childName(mimeTypeName, 0), true, true);
			createPart(body, childName(mimeTypeName, 1), false, true);

			parsePart(head, childName(mimeTypeName, 0));
		}
	}

	/**
	 * Builds one-based dotted names: (null, 0) gives "1", and ("1.2", 0) gives "1.2.1".
	 */
	private String childName(String parentName, int index) {
		if (parentName == null) {
			return (index + 1) + "";
		} else {
			return String.format("%s.%s", parentName, (index + 1));
		}
	}

	private void parseMessageBody(Part part, String name) throws IOException, MessagingException {

		createPart(part, name, false, true);

		sink.onEmbeddedMessage(new PartHolder(part));
	}

	private void deliverPart(Part part) throws IOException, MessagingException {
		sink.onEmbeddedHeaders(new PartHolder(part));
	}

	/**
	 * Builds and reports one Attachment2, returning it after the sink has seen it. A part whose
	 * status header is "missed" is marked downloaded. bodyPart is set only for a MimeBodyPart, so
	 * a non-multipart root message leaves it unset.
	 */
	private Attachment2 createPart(Part part, String name, boolean selected, boolean diplayed) throws javax.mail.internet.ParseException, MessagingException, IOException {

		Attachment2 a = new Attachment2();

		a.contentId = MailUtils.getContentId(part);
		a.mimeTypeName = name;
		fillPart(a, part);

		{
			String status = MailUtils.getPartHeaderValue(part, MailHeaders.headerContentStatus);
			if (StringUtils.isEqual(status, "missed"))
				a.downloaded = true;
		}

		a.isSelected = selected;
		if (part instanceof MimeBodyPart)
			a.bodyPart = ((MimeBodyPart) part);

		a.isPending = diplayed;
		sink.onAttachment(a);

		return a;
	}

	/**
	 * A new SubjectPartParser is made per call, so the namer's default name is this message's
	 * subject. The Content-Description header and the content type are also passed to it.
	 */
	private String resolveFileName(Part part, String contentType) throws MessagingException {
		AttachmentFileNamer fileNamer = new SubjectPartParser(this);
		String contentDescription = MailUtils.getPartHeaderValue(part, "Content-Description");
		String fileName = fileNamer.resolveFileName(part.getFileName(), contentDescription, contentType);
		return fileName;
	}

	/**
	 * The content type is reduced to its lowercased base type. The stream is the raw, still
	 * transfer-encoded body, and path holds the transfer encoding needed to decode it. bookmarkId
	 * takes part.getSize(), which JavaMail reports as -1 when the size cannot be determined.
	 */
	private void fillPart(Attachment2 attachment, Part part) throws IOException, MessagingException {

		ContentType contentType = getContentType(part);
		String ct = baseTypeOf(contentType);
		String fileName = resolveFileName(part, ct);

		InputStream inputStream = openRawStream(part);
		attachment.fileName = fileName;
		attachment.contentType = ct;
		attachment.encoding = Utils.getCharset(contentType);
		attachment.inputStream = inputStream;

		attachment.bookmarkId = part.getSize();
		attachment.path = getTransferEncoding(part);
	}

	/**
	 * Only MimeBodyPart and MimeMessage expose a raw stream; any other Part type throws
	 * UnexpectedException.
	 */
	private InputStream openRawStream(Part part) throws IOException, MessagingException {
		InputStream inputStream;
		if (part instanceof MimeBodyPart) {
			inputStream = ((MimeBodyPart) part).getRawInputStream();
		} else if (part instanceof MimeMessage) {
			inputStream = ((MimeMessage) part).getRawInputStream();
		} else {
			throw new UnexpectedException(part);
		}
		return inputStream;
	}

	/**
	 * Returns null when no content type was parsed.
	 */
	private String baseTypeOf(ContentType contentType) {
		return contentType == null ? null : CollectionUtils.toLowerCase(contentType.getBaseType());
	}

	private ContentType getContentType(Part part) throws MessagingException {
		return Utils.getContentType(part);
	}

	private void deliverBodyPart(MimeBodyPart bodyPart, String name) throws MessagingException, IOException {

		Attachment2 a = new Attachment2();

		a.contentId = MailUtils.getContentId(bodyPart);
		a.mimeTypeName = name;
		fillPart(a, bodyPart);

		sink.onBodyPart(a);
	}

	/**
	 * The part's content must be a Multipart whose children are MimeBodyPart objects, otherwise
	 * the casts throw ClassCastException.
	 */
	private List<MimeBodyPart> getParts(Part part) throws IOException, MessagingException {
		ArrayList<MimeBodyPart> parts = new ArrayList<MimeBodyPart>();

		Multipart mp = (Multipart) part.getContent();
		for (int i = 0; i < mp.getCount(); i++) {
			MimeBodyPart mimeBodyPart = (MimeBodyPart) mp.getBodyPart(i);
			parts.add(mimeBodyPart);
		}

		return parts;
	}

	/**
	 * Compares against the lowercased base type, so mimeType must be given in lower case. A header
	 * that cannot be parsed is rethrown as BadFormedMessageException, with CR and LF escaped so
	 * the message stays on one line.
	 */
	private boolean isContentType(String mimeType, Part part) throws MessagingException {

		try {
			String contentTypeHeader = getContentTypeHeader(part);
			ContentType contentType = new ContentType(contentTypeHeader);
			boolean eq = mimeType.equals(contentType.getBaseType().toLowerCase());
			return eq;
		} catch (javax.mail.internet.ParseException e) {

			String content2 = part.getContentType();
			String escapeNewlines = escapeNewlines(content2);

			String format = String.format("Mail is bad formed. (Invalid content type: '%s')", escapeNewlines);

			throw new BadFormedMessageException(format, e);
		}
	}

	/**
	 * Null passes through unchanged.
	 */
	private static String escapeNewlines(String s) {
		if (s != null) {
			s = s.replace("\r", "\\r");
			s = s.replace("\n", "\\n");
		}

		return s;
	}

	private String getContentTypeHeader(Part part) throws MessagingException {
		String contentTypeHeader = part.getContentType();
		return contentTypeHeader;
	}

	/**
	 * A MimeBodyPart reports its encoding directly. For other parts, or when that gives null, the
	 * Content-Transfer-Encoding header value is used, which may itself be null.
	 */
	private String getTransferEncoding(Part part) throws MessagingException {

		String encoding = null;
		if (part instanceof MimeBodyPart) {
			encoding = ((MimeBodyPart) part).getEncoding();
		}

		if (encoding == null)
			encoding = MailUtils.getPartHeaderValue(part, "Content-Transfer-Encoding");

		return encoding;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/**
	 * Throws MessagingException naming the expected and actual types when the part's base type
	 * differs.
	 */
	private void requireContentType(Part part, String contentType) throws MessagingException {
		if (isContentType(contentType, part))
			return;

		throw new MessagingException(String.format("Expected '%s', got '%s'", contentType, getContentTypeHeader(part)));
	}

}
