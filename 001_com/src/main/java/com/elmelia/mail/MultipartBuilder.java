package com.elmelia.mail;

import com.elmelia.StringPair;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * A multipart of an outgoing message as the message builder puts it together: parts are added in
 * order, a nested multipart goes in as one body part, and parameters can be set on its
 * Content-Type (protocol, micalg, report-type). Bodies are StringPairs of text and charset.
 */
public class MultipartBuilder {
	private final Multipart multipart;

	MultipartBuilder(String subtype) {
		multipart = new Multipart(subtype);
	}

	public MimeMultipart getMultipart() {
		return multipart;
	}

	public void setContentTypeParameter(String name, String value) throws MessagingException {
		multipart.setParameter(name, value);
	}

	public MultipartBuilder addBodyPart(BodyPart part) throws MessagingException {
		multipart.addBodyPart(part);
		return this;
	}

	public MultipartBuilder addNested(MultipartBuilder nested) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setContent(nested.getMultipart());
		return addBodyPart(part);
	}

	public MultipartBuilder addPlainText(StringPair text) throws MessagingException {
		return addBodyPart(PartBuilder.newBodyPart().setPlainText(text).getPart());
	}

	public MultipartBuilder addHtml(StringPair html) throws MessagingException {
		return addBodyPart(PartBuilder.newBodyPart().setHtml(html).getPart());
	}

	private static class Multipart extends MimeMultipart {
		Multipart(String subtype) {
			super(subtype);
		}

		void setParameter(String name, String value) throws MessagingException {
			ContentType type = new ContentType(contentType);
			type.setParameter(name, value);
			contentType = type.toString();
		}
	}
}
