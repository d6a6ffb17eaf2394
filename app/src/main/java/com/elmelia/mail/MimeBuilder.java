package com.elmelia.mail;

import com.sun.mail.smtp.SMTPMessage;
import com.elmelia.StringPair;
import com.elmelia.models.Attachment2;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;

/**
 * Builds a MessageDraft into a multipart/mixed message: the body first, as HTML in text mode 2
 * and as plain text otherwise, then one part an attachment.
 */
public class MimeBuilder {

	public static SMTPMessage build(MessageDraft draft) throws MessagingException {
		MultipartBuilder multipart = MultipartFactory.empty();
		StringPair text = new StringPair(draft.body.text, "utf-8");
		if (draft.format == 2) {
			multipart.addHtml(text);
		} else {
			multipart.addPlainText(text);
		}
		for (Attachment2 attachment : draft.attachments) {
			MimeBodyPart part = new MimeBodyPart();
			part.setContent(attachment.contentUri, attachment.contentType);
			part.setFileName(attachment.fileName);
			part.setDisposition(attachment.inline ? Part.INLINE : Part.ATTACHMENT);
			if (attachment.contentId != null) {
				part.setContentID(attachment.contentId);
			}
			multipart.addBodyPart(part);
		}
		SMTPMessage message = new SMTPMessage((Session) null);
		message.setContent(multipart.getMultipart());
		return message;
	}
}
