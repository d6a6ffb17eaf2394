package com.elmelia.mail;

import com.elmelia.AppTestRunner;
import com.elmelia.models.Attachment;
import com.sun.mail.smtp.SMTPMessage;

import org.junit.Test;
import org.junit.runner.RunWith;

import javax.mail.Part;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.*;

/**
 * The list's MIME test (debug panel): a draft becomes multipart/mixed, its body first, as HTML in
 * text mode 2 and as plain text in mode 1, then each attachment as a part of its own name.
 */
@RunWith(AppTestRunner.class)
public class MimeBuilderTest {

	@Test
	public void bodyFollowsTheTextModeAndAttachmentsFollowTheBody() throws Exception {
		MessageDraft draft = new MessageDraft();
		draft.format = 2;
		draft.body.text = "<b>Text</b>";
		Attachment attachment = new Attachment();
		attachment.contentType = "text/plain";
		attachment.content = "notes";
		attachment.fileName = "1.txt";
		attachment.inline = true;
		draft.attachments.add(attachment);

		SMTPMessage message = MimeBuilder.build(draft);
		message.saveChanges();
		MimeMultipart html = (MimeMultipart) message.getContent();
		assertEquals(2, html.getCount());
		assertTrue(html.getBodyPart(0).isMimeType("text/html"));
		assertEquals("1.txt", html.getBodyPart(1).getFileName());
		assertEquals(Part.INLINE, html.getBodyPart(1).getDisposition());

		draft.format = 1;
		SMTPMessage plain = MimeBuilder.build(draft);
		plain.saveChanges();
		assertTrue(((MimeMultipart) plain.getContent()).getBodyPart(0).isMimeType("text/plain"));
	}
}
