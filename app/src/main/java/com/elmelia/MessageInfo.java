/*
 * Data holder for one mail message: account and folder, addresses, subject and bodies, flags, spam
 * verdicts, threading headers, labels and attachments. getFolders and getSpecialFolders return
 * filtered views of the attachment list: those without a content ID, and the inline ones. The
 * three date label getters share one lazily built DateLabels.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.svc.messages.MSG_InlineResponse;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageSummary;
import com.elmelia.models.ModelEntry;
import com.elmelia.receipts.MessageIdHolder;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamVerdicts;
import com.elmelia.files2.FilePair;
import com.elmelia.files2.NamedFile;
import com.elmelia.threading.ThreadingHeaders;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Message;

public class MessageInfo {
	public String accountEmail;

	public String folderName;

	public NamedFile fileRecord;

	public FilePair filePair;

	public String messageId;

	public String uid;

	public String[] fromAddresses;

	public String[] toAddresses;

	public String[] ccAddresses;

	public String[] bccAddresses;

	public String[] replyToAddresses;

	public boolean hasAttachments;

	/**
	 * Starts as a fresh list, so attachments can be added without a null check.
	 */
	public List<Attachment2> attachments = CollectionUtils.newList();

	/**
	 * Collections.emptyList() is immutable, so entries must be replaced with a new list rather
	 * than added to.
	 */
	public List<ModelEntry> entries = Collections.emptyList();

	public String subject;

	public String body;

	/**
	 * The charsets of the HTML body (subject) and of the text body (body), as MessageConverter
	 * fills them and MessageData stores them.
	 */
	public String contentType;

	public String charset;


	public String snippet;

	public String preview;

	public Date date;

	public int size;

	public boolean seen;

	public MSG_InlineResponse inlineResponse;

	public Message mimeMessage;

	/**
	 * Defaults to 2 when nothing sets a priority.
	 */
	public int priority = 2;

	public boolean deleted;

	/**
	 * Created eagerly, so threading is never null on a new instance.
	 */
	public ThreadingHeaders threading = new ThreadingHeaders();
	public String threadKey;
	public SpamVerdict spamVerdict;
	public boolean flagged;
	public SpamVerdicts spamVerdicts;
	public String accountName;
	public MessageIdHolder folderRef;
	public List<MessageSummary> labels;
	public String encoding;

	public List<Attachment2> getFolders() {
		return AttachmentUtils.getWithoutContentId(attachments);
	}

	public List<Attachment2> getSpecialFolders() {
		return AttachmentUtils.getInlineAttachments(attachments);
	}

	public String getHeadline() {
		return getDateLabels().getHeadline();
	}

	public String getSubline() {
		return getDateLabels().getSubline();
	}

	public String getTooltip() {
		return getDateLabels().getTooltip();
	}

	private DateLabels dateLabels;

	/**
	 * Built from date on the first call and kept. It is rebuilt only while null, so changing date
	 * afterwards leaves the labels as they were.
	 */
	private DateLabels getDateLabels() {
		if (dateLabels == null) {
			dateLabels = new DateLabels(date);
		}
		return dateLabels;
	}
}
