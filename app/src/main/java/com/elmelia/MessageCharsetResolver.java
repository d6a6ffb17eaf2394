/*
 * Finds the charset a message declares for its text, preferring a text/plain part over a text/html
 * part. IMAP messages are read through their fetched body structure, so no content is downloaded.
 * POP3 messages are walked through getContent recursively. Both walks write into one CharsetResult
 * that pickCharset then reads.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.checks.ContentTypes;
import com.sun.mail.imap.IMAPBodyStructure;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.protocol.BODYSTRUCTURE;
import com.sun.mail.pop3.POP3Message;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;

public class MessageCharsetResolver {

	/**
	 * Any message that is neither IMAP nor POP3 throws a RuntimeException.
	 */
	public static String extractCharset(Message message) throws Exception {
		CharsetResult result = new CharsetResult();
		if (message instanceof IMAPMessage) {
			IMAPMessage imapMessage = (IMAPMessage) message;
			BODYSTRUCTURE bs = IMAPBodyStructure.of(imapMessage);
			collectCharsets(bs, result);
		} else if (message instanceof POP3Message) {
			collectCharsetsFromPart(message, result);
		} else {
			throw new RuntimeException("Unexpected " + message);
		}
		return pickCharset(result);
	}

	/**
	 * Returns the plain charset if present, else the HTML charset, else null. For a text/plain
	 * part with charset A alongside a text/html part with charset B, the result is A.
	 */
	public static String pickCharset(CharsetResult result) throws Exception {
		boolean plainFound = CollectionUtils.isNotEmpty(result.plainCharset);
		boolean htmlFound = CollectionUtils.isNotEmpty(result.htmlCharset);

		if (plainFound) {
			return result.plainCharset;
		} else if (htmlFound) {
			return result.htmlCharset;
		} else {
			return null;
		}
	}

	private static final String CHARSET_PARAM = "charset";

	/**
	 * Depth-first walk. Each matching part overwrites the stored value, so with two text/plain
	 * parts the later one's charset, even a null one, wins.
	 */
	private static void collectCharsets(BODYSTRUCTURE bodystructure, CharsetResult result)
			throws Exception {
		ContentType ct = toContentType(bodystructure);

		String baseType = ct.getBaseType();
		if (ContentTypes.isPlainText(baseType)) {
			result.plainCharset = getCharsetParam(ct);
		}
		if (ContentTypes.isHtml(baseType)) {
			result.htmlCharset = getCharsetParam(ct);
		}

		if (bodystructure.bodies != null) {
			for (BODYSTRUCTURE s : bodystructure.bodies) {
				collectCharsets(s, result);
			}
		} else {
			return;
		}
	}

	/**
	 * Text parts normally return a String from getContent and end the recursion. A nested message
	 * is itself a Part and is descended into.
	 */
	public static void collectCharsetsFromPart(Part part, CharsetResult result) throws Exception {
		ContentType ct = new ContentType(part.getContentType());

		String baseType = ct.getBaseType();
		if (ContentTypes.isPlainText(baseType)) {
			result.plainCharset = getCharsetParam(ct);
		}
		if (ContentTypes.isHtml(baseType)) {
			result.htmlCharset = getCharsetParam(ct);
		}

		Object content = part.getContent();

		if (content instanceof Part) {
			collectCharsetsFromPart((Part) content, result);
		} else if (content instanceof Multipart) {
			Multipart mp = (Multipart) content;
			for (int i = 0; i < mp.getCount(); i++) {
				collectCharsetsFromPart(mp.getBodyPart(i), result);
			}
		}
	}

	/**
	 * Rebuilds a ContentType from the structure's type, subtype and parameter list, so charset is
	 * read the same way on both paths.
	 */
	private static ContentType toContentType(BODYSTRUCTURE bodystructure) {
		return new ContentType(bodystructure.type, bodystructure.subtype, bodystructure.cParams);
	}

	private static String getCharsetParam(ContentType ct) {
		return ct.getParameter(CHARSET_PARAM);
	}

}
