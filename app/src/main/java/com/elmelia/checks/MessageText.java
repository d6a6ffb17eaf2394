/*
 * Wraps one mail part and reads its text once, caching it for later reads and for in-place string
 * replacement. Edits apply only to the cached string; the part itself is never changed.
 */
package com.elmelia.checks;

import com.jalnetor.commons.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class MessageText {
	private Part part;
	private String cachedText;

	public MessageText(Part part) {
		this.part = part;
	}

	private String parseCharset(String text) throws ParseException {
		ContentType ct = new ContentType(text);
		return ct.getParameter("charset");
	}

	/**
	 * Decoded content is used when it is a String; otherwise the content is treated as a stream.
	 * An UnsupportedEncodingException from the part falls back to reading the raw stream as UTF-8.
	 */
	private String readText() throws IOException, MessagingException {
		// Prefer the part's decoded content; otherwise read the stream as UTF-8.

		String body = null;

		try {
			Object content = part.getContent();

			if (content instanceof String) {
				body = (String) content;
			} else {
				InputStream is = (InputStream) content;
				body = IoUtils.readText(is, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			InputStream is = part.getInputStream();
			body = IoUtils.readText(is, "utf-8");
		}

		return body;
	}

	public int getSize() throws MessagingException {
		return part.getSize();
	}

	/**
	 * Loads the text first if needed. When the text is null nothing is replaced; the part stays
	 * unchanged either way.
	 */
	public void replaceText(String oldString, String newString) throws IOException, MessagingException {
		if (getText() != null) {
			this.cachedText = this.cachedText.replace(oldString, newString);
		}
	}

	public String getText() throws IOException, MessagingException {
		if (cachedText == null) {
			cachedText = readText();
		}
		return cachedText;
	}

	/**
	 * Returns only the charset parameter, not the full type: for "text/plain; charset=utf-16be"
	 * this gives "utf-16be", and null when no charset is present.
	 */
	public String getContentType() throws ParseException, MessagingException {
		String contentType = part.getContentType(); // text/plain; charset=utf-16be
		return parseCharset(contentType);
	}
}
