package com.elmelia;

import com.jalnetor.pgp.svc.messages.MSG_InlineResponse;
import com.elmelia.intents.IntentDecorator;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageSummary;
import com.elmelia.spam.ClassificationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

/**
 * One message as the viewer shows it: headers, the text and HTML bodies with their charsets, and
 * the attachments (never null).
 */
public class LoadedMessage {
	public String accountEmail;
	public String uid;
	public String[] from;
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String[] replyTo;
	public String subject;
	public Date date;
	public int size;
	public boolean isPartial;
	public String messageClass;
	public String charset;
	public MimeMessage mimeMessage;
	public String sizeText;
	public boolean secure;
	public boolean hasAttachments;
	/** 1 high, 2 normal, 3 low. */
	public int importance = 2;
	public ClassificationResult spam;
	public String saneBoxUrl;

	public String text;
	public String textCharset;
	public String html;
	public String htmlCharset;

	public List<Attachment2> attachments = new ArrayList<Attachment2>();
	public List<MessageSummary> drafts = new ArrayList<MessageSummary>();
	public IntentDecorator composeData;
	public MSG_InlineResponse inlineResponse;

	public String resultText;
	public String resultSubject;

	/**
	 * The date as the header shows it collapsed (time today, else the date).
	 */
	public String getSummary() {
		return new DateLabels(date).getHeadline();
	}

	/**
	 * The full date and time, shown when the header is expanded.
	 */
	public String getDetailedSummary() {
		return new DateLabels(date).getTooltip();
	}

	/**
	 * The attachments shown inside the body.
	 */
	public List<Attachment2> getInlineAttachments() {
		List<Attachment2> result = new ArrayList<Attachment2>();
		for (Attachment2 a : attachments) {
			if (a.inline) {
				result.add(a);
			}
		}
		return result;
	}

	public List<Attachment2> getOtherAttachments() {
		List<Attachment2> result = new ArrayList<Attachment2>();
		for (Attachment2 a : attachments) {
			if (!a.inline) {
				result.add(a);
			}
		}
		return result;
	}
}
