/*
 * Finds the charset an email declares by walking its MIME parts depth-first, recording the charset
 * parameter of text/html and text/plain parts, and then choosing one. IMAP messages are walked
 * through their BODYSTRUCTURE, and POP3 messages through the content of each part; any other
 * Message type throws. Later matching parts overwrite earlier ones, so the last HTML part and the
 * last plain-text part seen decide. A matching part with no charset parameter resets the stored
 * value to null.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.checks.ContentTypes;
import com.sun.mail.imap.IMAPBodyStructure;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.protocol.BODYSTRUCTURE;
import com.sun.mail.pop3.POP3Message;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;

public class MessageCharsets {

	private static final String CHARSET_PARAM = "charset";

	/**
	 * textCharset is filled from HTML parts and htmlCharset from plain-text parts.
	 */
	private static class CharsetPair {
		String textCharset;
		String htmlCharset;
	}

	/**
	 * Returns the value taken from HTML parts if it is non-empty, otherwise the one from
	 * plain-text parts, otherwise null.
	 */
	public static String pickCharset(CharsetPair pair) throws Exception {
		if (CommonHelpers.isNotNullOrEmpty(pair.textCharset)) {
			return pair.textCharset;
		} else if (CommonHelpers.isNotNullOrEmpty(pair.htmlCharset)) {
			return pair.htmlCharset;
		} else {
			return null;
		}
	}

	public static String detectCharset(Message message) throws Exception {
		CharsetPair pair = new CharsetPair();
		if (message instanceof IMAPMessage) {
			// This is IMAP specific
			BODYSTRUCTURE bodyStructure = IMAPBodyStructure.of((IMAPMessage) message);
			collectBodyCharsets(bodyStructure, pair);
		} else if (message instanceof POP3Message) {
			// Just walk down all message parts
			collectPartCharsets(message, pair);
		} else {
			throw new RuntimeException("Unexpected " + message);
		}

		return pickCharset(pair);
	}

	private static String getCharsetParameter(ContentType contentType) {
		return contentType.getParameter(CHARSET_PARAM);
	}

	private static ContentType toContentType(BODYSTRUCTURE bodyStructure) {
		// Rebuilds a ContentType from the server-parsed type, subtype and parameters, so that both
		// walks read the charset the same way.
		return new ContentType(bodyStructure.type, bodyStructure.subtype, bodyStructure.cParams);
	}

	private static void collectBodyCharsets(BODYSTRUCTURE bodyStructure, CharsetPair pair) throws Exception {
		ContentType contentType = toContentType(bodyStructure);
		String mimeType = contentType.getBaseType();

		if (ContentTypes.isHtml(mimeType)) {
			pair.textCharset = getCharsetParameter(contentType);
		}

		if (ContentTypes.isPlainText(mimeType)) {
			pair.htmlCharset = getCharsetParameter(contentType);
		}

		if (bodyStructure.bodies != null) {
			for (BODYSTRUCTURE s : bodyStructure.bodies) {
				collectBodyCharsets(s, pair);
			}
		}
	}

	public static void collectPartCharsets(Part message, CharsetPair pair) throws Exception {
		ContentType contentType = new ContentType(message.getContentType());
		String mimeType = contentType.getBaseType();

		if (ContentTypes.isHtml(mimeType)) {
			pair.textCharset = getCharsetParameter(contentType);
		}

		if (ContentTypes.isPlainText(mimeType)) {
			pair.htmlCharset = getCharsetParameter(contentType);
		}

		// Content that is itself a Part is walked, multipart content is walked part by part, and
		// any other content ends this branch.
		Object content = message.getContent();
		if (content instanceof Part) {
			collectPartCharsets((Part) content, pair);
		} else if (content instanceof Multipart) {
			Multipart multiPart = (Multipart) content;
			for (int i = 0; i < multiPart.getCount(); ++i) {
				collectPartCharsets(multiPart.getBodyPart(i), pair);
			}
		}
	}

}
