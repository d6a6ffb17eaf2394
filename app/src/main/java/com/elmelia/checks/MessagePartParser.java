/*
 * Walks the MIME tree of one message and reports what it finds to a MessageSink. text/plain parts
 * go through setPrimaryPart, text/html parts through setSecondaryPart, and other parts become
 * Attachment2 entries through addEntry, or through appendEntry for related parts that carry a
 * Content-ID. parseMessage stores the message and starts dispatchPart, which picks a handler by
 * content type; the multipart handlers either recurse into dispatchPart or build entries. Each
 * part gets a dotted number from makePartNumber, such as "2.1". The lazily read subject supplies
 * default attachment file names.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MailHeaders;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.download.AttachmentFileNamer;
import com.elmelia.exceptions.BadFormedMessageException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

public class MessagePartParser {
	public static boolean enabled;
	private MessageSink handler;
	private Message message;
	private String subject;

	/**
	 * Pairs a related subpart with its dotted number, so its dispatch can wait until every part
	 * with a Content-ID has been emitted.
	 */
	private static class PartEntry {
		public MimeBodyPart part;
		public String partNumber;

		public PartEntry(MimeBodyPart part, String partNumber) {
			this.part = part;
			this.partNumber = partNumber;
		}
	}

	public MessagePartParser(MessageSink handler) {
		this.handler = handler;
	}

	/**
	 * Compares the lowercased base type of the raw header with contentType, so callers must pass a
	 * lowercase value such as "multipart/mixed". A header that cannot be parsed becomes a
	 * BadFormedMessageException whose text shows CR and LF escaped, keeping the message on one
	 * line.
	 */
	private boolean isContentType(String contentType, Part part)
			throws MessagingException {
		try {
			ContentType ct = new ContentType(getRawContentType(part));
			return contentType.equals(ct.getBaseType().toLowerCase());
		} catch (ParseException e) {
			String text = String
					.format("Mail is bad formed. (Invalid content type: '%s')",
							escapeNewlines(part.getContentType()));
			throw new BadFormedMessageException(text, e);
		}
	}

	private static String escapeNewlines(String value) {
		return value != null ? value.replace("\r", "\\r").replace("\n", "\\n")
				: value;
	}

	/**
	 * Sets the fields that every entry shares: the resolved file name, the lowercase base type,
	 * the value AppHelper.getSmimeType derives from the type, and the raw stream with the transfer
	 * encoding needed to decode it. The part size goes into index.
	 */
	private void fillPartModel(Attachment2 model, Part part)
			throws IOException, MessagingException {
		ContentType contentType = getContentType(part);
		String contentTypeText = normalizeType(contentType);

		String fileName = buildFileName(part, contentTypeText);

		InputStream inputStream = getRawStream(part);

		model.fileName = fileName;
		model.contentType = contentTypeText;
		model.charset = AppHelper.getSmimeType(contentType);
		model.stream = inputStream;
		model.index = part.getSize();

		String contentEncoding = getTransferEncoding(part);
		model.transferEncoding = contentEncoding;
	}

	private String normalizeType(ContentType contentType) {
		return contentType == null ? null : CoreUtils.toLowerCase(contentType
				.getBaseType());
	}

	private String getPrimaryTypeText(ContentType type) {
		return type == null ? null : CoreUtils.toLowerCase(type
				.getPrimaryType());
	}

	/**
	 * The checks run in this order and the first match wins. multipart/report is walked like
	 * multipart/alternative. Anything not listed, including text, goes to parseSinglePart.
	 */
	private void dispatchPart(Part part, String partIndex)
			throws MessagingException, IOException {
		if (isContentType("multipart/mixed", part)) {
			parseMixed(part, partIndex);
		} else if (isContentType("multipart/related", part)) {
			parseRelated(part, partIndex);
		} else if (isContentType("multipart/alternative", part)) {
			parseAlternative(part, partIndex);
		} else if (isContentType("multipart/signed", part)) {
			parseSigned(part, partIndex);
		} else if (isContentType("multipart/report", part)) {
			parseAlternative(part, partIndex);
		} else if (isContentType("multipart/encrypted", part)) {
			parseEncrypted(part, partIndex);
		} else {
			parseSinglePart(part, partIndex);
		}
	}

	private void parseMixed(Part part, String partIndex) throws IOException,
			MessagingException {
		Multipart multipart = (Multipart) part.getContent();

		if (multipart.getCount() == 0) {
			return;
		}

		// the first part is dispatched as the body when it is a multipart or
		// text part; any other parts become attachments

		MimeBodyPart firstPart = (MimeBodyPart) multipart.getBodyPart(0);

		// With a null partIndex the first child is "1"; under "2" it is "2.1".
		String subPartIndex = makePartNumber(partIndex, 0);

		if (isContentType("multipart/alternative", firstPart)) {
			dispatchPart(firstPart, subPartIndex);
		} else if (isContentType("multipart/mixed", firstPart)) {
			dispatchPart(firstPart, subPartIndex);
		} else if (isContentType("multipart/related", firstPart)) {
			dispatchPart(firstPart, subPartIndex);
		} else if (isContentType("multipart/signed", firstPart)) {
			parseSigned(firstPart, subPartIndex);
		} else if (isContentType("text/html", firstPart)) {
			dispatchPart(firstPart, subPartIndex);
		} else if (isContentType("text/plain", firstPart)) {
			dispatchPart(firstPart, subPartIndex);
		} else
			buildPartModel(firstPart, subPartIndex, false, false);

		// Each later child becomes one whole attachment entry, even when it is itself multipart,
		// so text nested inside it never reaches setPrimaryPart.
		for (int i = 1; i < multipart.getCount(); i++) {
			MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
			String bodyPartIndex = makePartNumber(partIndex, i);
			buildPartModel(bodyPart, bodyPartIndex, false, false);
		}
	}

	private void parseAlternative(Part part, String partIndex)
			throws IOException, MessagingException {
		// Every alternative is dispatched in order, so each text/plain and text/html version is
		// passed to the sink in turn.
		List<MimeBodyPart> parts = getBodyParts(part);
		for (int i = 0; i < parts.size(); i++) {
			MimeBodyPart bodyPart = parts.get(i);

			String subPartIndex = makePartNumber(partIndex, i);
			dispatchPart(bodyPart, subPartIndex);
		}
	}

	private void parseRelated(Part part, String partIndex) throws IOException,
			MessagingException {
		List<PartEntry> attachments = new ArrayList<PartEntry>();

		List<MimeBodyPart> parts = getBodyParts(part);

		if (parts.size() == 0)
			return;

		// parts with a Content-ID are emitted right away; the others are
		// collected and dispatched after them.

		for (int i = 0; i < parts.size(); i++) {
			MimeBodyPart bodyPart = parts.get(i);

			String contentId = MailUtils.getContentId(bodyPart);

			String bodyPartIndex = makePartNumber(partIndex, i);

			// Example: under "1", an html child without a Content-ID followed by an image with one
			// gives appendEntry for "1.2" first and then dispatch of "1.1". Each part keeps the
			// number of its original position.
			if (contentId == null) {
				attachments.add(new PartEntry(bodyPart, bodyPartIndex));
			} else
				emitPart(bodyPart, bodyPartIndex);
		}

		// append attachments
		for (int i = 0; i < attachments.size(); i++) {
			PartEntry bodyPart2 = attachments.get(i);
			// Deferred parts go through full dispatch, so a nested multipart or text body is
			// parsed rather than stored as one attachment.
			dispatchPart(bodyPart2.part, bodyPart2.partNumber);
		}
	}

	/**
	 * Assumes every child of the multipart is a MimeBodyPart; any other BodyPart type fails the
	 * cast.
	 */
	private List<MimeBodyPart> getBodyParts(Part part) throws IOException,
			MessagingException {
		ArrayList<MimeBodyPart> arr = new ArrayList<MimeBodyPart>();
		Multipart r = (Multipart) part.getContent();
		for (int i = 0; i < r.getCount(); i++) {
			BodyPart bodyPart = r.getBodyPart(i);
			MimeBodyPart bodyPart2 = (MimeBodyPart) bodyPart;
			arr.add(bodyPart2);
		}
		return arr;
	}

	private void parseEncrypted(Part part, String partIndex)
			throws IOException, MessagingException {
		List<MimeBodyPart> multipart = getBodyParts(part);

		// Anything other than exactly two children is skipped, with no output and no error.
		if (multipart.size() != 2) {
			return;
		}

		MimeBodyPart bodyPart1 = multipart.get(0);

		// Encrypted message
		MimeBodyPart bodyPart2 = multipart.get(1);

		// If either part has a different type, a MessagingException naming the expected and actual
		// types stops parsing.
		expectContentType(bodyPart1, "application/pgp-encrypted");
		expectContentType(bodyPart2, "application/octet-stream");

		// Both halves become entries with encrypted set and hidden cleared; neither is dispatched
		// as body text.
		buildPartModel(bodyPart1, makePartNumber(partIndex, 0), false, true);
		buildPartModel(bodyPart2, makePartNumber(partIndex, 1), false, true);
	}

	private void expectContentType(Part part, String contentType)
			throws MessagingException {
		if (isContentType(contentType, part))
			return;

		throw new MessagingException(String.format(
				"Expected '%s', got '%s'", contentType,
				getRawContentType(part)));
	}

	private void parseSigned(Part part, String partIndex) throws IOException,
			MessagingException {
		List<MimeBodyPart> multipart = getBodyParts(part);

		if (multipart.size() != 2) {
			return;
		}

		MimeBodyPart text_body = multipart.get(0);
		MimeBodyPart certificate = multipart.get(1);

		// The fourth argument of buildPartModel ends up in encrypted and the third in hidden. So
		// the signed content is stored hidden and the signature visible, both marked encrypted.
		// The body dispatch below reuses the same number.
		buildPartModel(text_body, makePartNumber(partIndex, 0), true, true);
		buildPartModel(certificate, makePartNumber(partIndex, 1), false, true);

		// continue handling the first part as the message body
		dispatchPart(text_body, makePartNumber(partIndex, 0));
	}

	private String getRawContentType(Part part) throws MessagingException {
		return part.getContentType();
	}

	private void parseSinglePart(Part part, String partIndex)
			throws IOException, MessagingException {
		ContentType contentType = getContentType(part);
		String contentTypeText = normalizeType(contentType);

		if (ContentTypes.isPlainText(contentTypeText)) {
			handleMessagePart(part, partIndex);
		} else if (ContentTypes.isHtml(contentTypeText)) {
			handlePart(part);
		} else {
			// any other single part becomes an attachment
			buildPartModel(part, partIndex, false,
					ContentTypes.isPkcs7Mime(contentTypeText));
		}
	}

	private void handlePart(Part partText) throws IOException,
			MessagingException {
		MessageText q = new MessageText(partText);
		handler.setSecondaryPart(q);
	}

	/**
	 * MimeBodyPart.getEncoding is tried first. A MimeMessage, or a missing value, falls back to
	 * the raw Content-Transfer-Encoding header. Null is returned when neither gives a value.
	 */
	private String getTransferEncoding(Part part) throws MessagingException {
		String encoding = null;

		if (part instanceof MimeBodyPart) {
			encoding = ((MimeBodyPart) part).getEncoding();
		}

		if (encoding == null) {
			encoding = MailUtils.getPartHeader(part,
					"Content-Transfer-Encoding");
		}

		return encoding;
	}

	/**
	 * Unlike buildPartModel, this skips the Content-Status, hidden, bodyPart and encrypted
	 * settings and reports through appendEntry instead of addEntry.
	 */
	private void emitPart(MimeBodyPart bodyPart, String partIndex)
			throws MessagingException, IOException {
		Attachment2 model = new Attachment2();
		model.contentId = MailUtils.getContentId(bodyPart);
		model.name = partIndex;
		fillPartModel(model, bodyPart);
		handler.appendEntry(model);
	}

	private Attachment2 buildPartModel(Part part, String partIndex,
			boolean inline, boolean cached) throws ParseException,
			MessagingException, IOException {
		Attachment2 model = new Attachment2();
		model.contentId = MailUtils.getContentId(part);
		model.name = partIndex;
		fillPartModel(model, part);

		// parts marked as "missed" are flagged as cached
		String contentStatus = MailUtils.getPartHeader(part,
				MailHeaders.contentStatus);

		if (StringUtils.equalsIgnoreCase(contentStatus, "missed")) {
			model.cached = true;
		}

		model.hidden = inline;

		if (part instanceof MimeBodyPart)
			model.bodyPart = (MimeBodyPart) part;

		model.encrypted = cached;

		// The model reaches the sink before it is returned; no caller here uses the returned
		// value.
		handler.addEntry(model);

		return model;
	}

	/**
	 * Numbers are one-based: (null, 0) gives "1" and ("2", 1) gives "2.2".
	 */
	private String makePartNumber(String partIndex, int partId) {
		String partNumber = partIndex == null ? new StringBuilder().append(
				partId + 1).toString() : String.format("%s.%s", partIndex,
				partId + 1);
		return partNumber;
	}

	/**
	 * Returns the content without transfer decoding. Any Part that is neither a MimeBodyPart nor a
	 * MimeMessage throws UnexpectedException.
	 */
	private InputStream getRawStream(Part part) throws IOException,
			MessagingException {
		InputStream stream;

		if (part instanceof MimeBodyPart) {
			stream = ((MimeBodyPart) part).getRawInputStream();
		} else if (part instanceof MimeMessage) {
			stream = ((MimeMessage) part).getRawInputStream();
		} else {
			throw new UnexpectedException(part);
		}

		return stream;
	}

	private void handleMessagePart(Part partText, String partIndex)
			throws IOException, MessagingException {
		MessageText q = new MessageText(partText);
		handler.setPrimaryPart(q);
	}

	private ContentType getContentType(Part part) throws MessagingException {
		return AppHelper.getContentTypeOf(part);
	}

	private String buildFileName(Part part, String contentTypeText)
			throws MessagingException {
		// The namer's default name is the message subject, read through getSubject. The part's own
		// file name and its Content-Description are passed in along with the lowercase type.
		AttachmentFileNamer builder = new AttachmentFileNamer() {
			@Override
			public String getDefaultName() {
				return MessagePartParser.this.getSubject();
			}
		};
		String contentDescription = MailUtils.getPartHeader(part,
				"Content-Description");
		String defaultName = part.getFileName();
		String name = builder.resolveFileName(defaultName, contentDescription,
				contentTypeText);
		return name;
	}

	/**
	 * Reads the subject once and caches it. If reading fails, the error is logged, null is
	 * returned and the next call tries again. Needs the message field, which parseMessage sets.
	 */
	private String getSubject() {
		if (subject == null) {
			try {
				subject = message.getSubject();
			} catch (MessagingException e) {
				Track.it(e);
			}
		}

		return subject;
	}

	public void parseMessage(Message message) throws MessagingException,
			IOException {
		this.message = message;

		// Only the primary type is tested, for example "multipart" out of "multipart/mixed".
		String contentType = getPrimaryTypeText(getContentType(message));

		// A multipart message is dispatched with no number, so its children become "1", "2" and so
		// on; a single-part message is itself numbered "1".
		if (ContentTypes.isMultipart(contentType)) {
			dispatchPart(message, null);
		} else {
			dispatchPart(message, makePartNumber(null, 0));
		}
	}
}
