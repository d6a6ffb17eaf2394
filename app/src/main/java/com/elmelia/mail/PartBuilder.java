package com.elmelia.mail;

import com.elmelia.StringPair;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * One MIME body part whose content is a multipart, a plain text or an HTML body. Text pairs hold
 * the text first and its charset second.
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

	public void setMultipart(MultipartBuilder multipart) throws MessagingException {
		part.setContent(multipart.getMultipart());
	}

	public void setPlainText(StringPair text) throws MessagingException {
		part.setText(text.first, text.second, "plain");
	}

	public void setPlainText(String text) throws MessagingException {
		part.setText(text);
	}

	public void setHtml(StringPair text) throws MessagingException {
		part.setText(text.first, text.second, "html");
	}
}
