package com.elmelia.mail;

import com.elmelia.StringPair;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Builds one MIME multipart: body parts, nested multiparts and text bodies are added in order.
 * Text pairs hold the text first and its charset second.
 */
public class MultipartBuilder {
	private final ParamMultipart multipart;

	MultipartBuilder(String subtype) {
		multipart = new ParamMultipart(subtype);
	}

	MimeMultipart getMultipart() {
		return multipart;
	}

	public void setContentTypeParameter(String name, String value) throws MessagingException {
		multipart.setParameter(name, value);
	}

	public void addBodyPart(MimeBodyPart part) throws MessagingException {
		multipart.addBodyPart(part);
	}

	public void addNested(MultipartBuilder nested) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setContent(nested.getMultipart());
		multipart.addBodyPart(part);
	}

	public MultipartBuilder addPlainText(StringPair text) throws MessagingException {
		return addText(text, "plain");
	}

	public MultipartBuilder addHtml(StringPair text) throws MessagingException {
		return addText(text, "html");
	}

	private MultipartBuilder addText(StringPair text, String subtype) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setText(text.first, text.second, subtype);
		multipart.addBodyPart(part);
		return this;
	}

	/**
	 * MimeMultipart keeps its content type in a protected field; parameters such as protocol and
	 * micalg are written there.
	 */
	private static class ParamMultipart extends MimeMultipart {
		ParamMultipart(String subtype) {
			super(subtype);
		}

		void setParameter(String name, String value) throws MessagingException {
			ContentType type = new ContentType(contentType);
			type.setParameter(name, value);
			contentType = type.toString();
		}
	}
}
