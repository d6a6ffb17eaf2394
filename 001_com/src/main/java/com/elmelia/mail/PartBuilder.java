package com.elmelia.mail;

import com.elmelia.StringPair;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * One body part of an outgoing message: a text or HTML body (text and charset), a multipart, or a
 * part made elsewhere.
 */
public class PartBuilder {
	private final MimeBodyPart part;

	private PartBuilder(MimeBodyPart part) {
		this.part = part;
	}

	public static PartBuilder newBodyPart() {
		return new PartBuilder(new MimeBodyPart());
	}

	public static PartBuilder wrap(MimeBodyPart part) {
		return new PartBuilder(part);
	}

	public MimeBodyPart getPart() {
		return part;
	}

	public PartBuilder setMultipart(MultipartBuilder multipart) throws MessagingException {
		part.setContent(multipart.getMultipart());
		return this;
	}

	public PartBuilder setPlainText(String text) throws MessagingException {
		part.setText(text, null, "plain");
		return this;
	}

	public PartBuilder setPlainText(StringPair text) throws MessagingException {
		part.setText(text.first, text.second, "plain");
		return this;
	}

	public PartBuilder setHtml(StringPair html) throws MessagingException {
		part.setText(html.first, html.second, "html");
		return this;
	}
}
