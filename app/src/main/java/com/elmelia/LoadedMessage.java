package com.elmelia;

import com.elmelia.intents.IntentDecorator;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * One message as the viewer shows it: the MessageInfo that MessageConverter builds, with the
 * headers and bodies also under the names the viewer reads (LoadedMessageBuilder fills both), and
 * the attachments (never null). uid and subject here are the message's uid and subject header,
 * not MessageInfo's.
 */
public class LoadedMessage extends MessageInfo {
	public String uid;
	public String[] from;
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String[] replyTo;
	public String subject;
	public boolean isPartial;
	public String messageClass;
	public String sizeText;
	public boolean secure;
	/** 1 high, 2 normal, 3 low. */
	public int importance = 2;
	public String saneBoxUrl;

	public String text;
	public String textCharset;
	public String html;
	public String htmlCharset;

	public List<Attachment2> attachments = new ArrayList<Attachment2>();
	public List<MessageSummary> drafts = new ArrayList<MessageSummary>();
	public IntentDecorator composeData;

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
	 * The attachments shown inside the body: the parts the body names by their content id.
	 */
	public List<Attachment2> getInlineAttachments() {
		return getSpecialFolders();
	}

	public List<Attachment2> getOtherAttachments() {
		return getFolders();
	}
}
