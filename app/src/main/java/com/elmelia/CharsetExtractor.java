/*
 * Finds the charset a mail message declares for its body by walking its MIME structure and saving
 * the charset parameter of HTML and text parts into a CharsetCandidates. IMAP messages are walked
 * through their BODYSTRUCTURE tree, POP3 messages through their parsed Part contents, and any
 * other Message type raises an exception. Each matching part overwrites the earlier one of its
 * kind, so the last match in the walk wins. The HTML candidate is then preferred over the text
 * one.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.checks.ContentTypes;
import com.sun.mail.imap.IMAPBodyStructure;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.protocol.BODYSTRUCTURE;
import com.sun.mail.pop3.POP3Message;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;

public class CharsetExtractor {
	private static final String CHARSET_PARAM = "charset";

	public static String extractCharset(Message m) throws Exception {
		CharsetCandidates candidates = new CharsetCandidates();

		if (m instanceof IMAPMessage) {
			IMAPMessage m1 = (IMAPMessage) m;
			BODYSTRUCTURE s = IMAPBodyStructure.of(m1);
			scanStructure(s, candidates);
		} else if (m instanceof POP3Message) {
			scanPart(m, candidates);
		} else {
			throw new RuntimeException("Unexpected " + m);
		}

		return selectCharset(candidates);
	}

	/**
	 * Returns the HTML charset when CollectionUtils.isNotEmpty accepts it, else the text charset
	 * under the same test, else null.
	 */
	public static String selectCharset(CharsetCandidates candidates)
			throws Exception {
		String charset = null;

		if (CollectionUtils.isNotEmpty(candidates.htmlCharset)) {
			charset = candidates.htmlCharset;
		} else if (CollectionUtils.isNotEmpty(candidates.textCharset)) {
			charset = candidates.textCharset;
		}

		return charset;
	}

	private static void scanStructure(BODYSTRUCTURE s, CharsetCandidates out)
			throws Exception {
		ContentType contentTypeObject = toContentType(s);
		String contentType = contentTypeObject.getBaseType();

		// Both checks run independently. A part with no charset parameter stores null, because
		// ContentType.getParameter returns null for a missing parameter, which erases an earlier
		// candidate of the same kind.
		if (ContentTypes.isHtml(contentType)) {
			out.htmlCharset = getCharset(contentTypeObject);
		}

		if (ContentTypes.isText(contentType)) {
			out.textCharset = getCharset(contentTypeObject);
		}

		// A part with no children has a null bodies array, so the check is needed before
		// recursing.
		if (s.bodies != null) {
			for (BODYSTRUCTURE s2 : s.bodies) {
				scanStructure(s2, out);
			}
		}
	}

	private static ContentType toContentType(BODYSTRUCTURE s) {
		return new ContentType(s.type, s.subtype, s.cParams);
	}

	private static String getCharset(ContentType c) {
		return c.getParameter(CHARSET_PARAM);
	}

	public static void scanPart(Part part, CharsetCandidates out)
			throws Exception {
		ContentType contentTypeObject = new ContentType(part.getContentType());
		String contentType = contentTypeObject.getBaseType();

		if (ContentTypes.isHtml(contentType)) {
			out.htmlCharset = getCharset(contentTypeObject);
		}

		if (ContentTypes.isText(contentType)) {
			out.textCharset = getCharset(contentTypeObject);
		}

		// Unlike the IMAP walk, this reads each part's content to reach nested messages and
		// multiparts, going depth first in part order.
		Object content = part.getContent();

		if (content instanceof Part) {
			scanPart((Part) content, out);
		} else if (content instanceof Multipart) {
			Multipart p = (Multipart) content;
			for (int i = 0; i < p.getCount(); i++) {
				BodyPart part2 = p.getBodyPart(i);
				scanPart(part2, out);
			}
		}
	}
}
