package com.jalnetor.commons.utils;

import android.content.Intent;

import com.elmelia.intents.IntentDecorator;
import com.elmelia.threading.ThreadingHeaders;
import com.elmelia.IdHolder;
import com.elmelia.LoadedMessage;
import com.elmelia.MessageInfo;
import com.elmelia.Task;
import com.elmelia.models.ComposeState;

import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Builds the viewer's LoadedMessage through MessageConverter. The MessageInfo fields are copied as
 * they are, and the viewer's names are read from them as MessageConverter fills them: uid is the
 * subject header, toAddresses the senders, cc/bcc/replyTo/fromAddresses the To, Cc, Bcc and
 * Reply-To recipients, subject the HTML body (charset contentType), body the text body (charset
 * charset).
 */
public class LoadedMessageBuilder {
	private final MessageConverter converter = new MessageConverter();

	/**
	 * A message read from a uri has no uid, so it is never marked seen.
	 */
	public LoadedMessage fromMessage(Message m) throws MessagingException, IOException {
		return fromInfo(converter.convertJavaMessage(m));
	}

	/**
	 * A stored (local folder) message. Its uid is the record's mailboxName, as the local session
	 * takes it back in setFlags.
	 */
	public LoadedMessage fromModel(ComposeState state, String folderId) throws MessagingException, IOException {
		LoadedMessage loaded = fromInfo(converter.convertStoredMessage(state, folderId));
		loaded.uid = state.mailboxName;
		return loaded;
	}

	/**
	 * A message fetched by a Content job. Its uid is the one the job was sent for.
	 */
	public LoadedMessage fromJob(Task task) throws Exception {
		LoadedMessage loaded = fromInfo(converter.convertMessage(task));
		loaded.uid = IdHolder.getValue(task.callback);
		// the job's account (the message view's bars key the message by it)
		loaded.accountEmail = task.email;
		return loaded;
	}

	public LoadedMessage fromInfo(MessageInfo info) {
		LoadedMessage loaded = new LoadedMessage();
		copy(info, loaded);

		loaded.subject = info.uid;
		loaded.from = info.toAddresses;
		loaded.to = info.ccAddresses;
		loaded.cc = info.bccAddresses;
		loaded.bcc = info.replyToAddresses;
		loaded.replyTo = info.fromAddresses;
		loaded.html = info.subject;
		loaded.htmlCharset = info.contentType;
		loaded.text = info.body;
		loaded.textCharset = info.charset;
		loaded.importance = info.priority;
		// the delivery status bar looks the message's reports up by its Message-ID
		if (loaded.messageId == null && info.threading != null) {
			loaded.messageId = info.threading.messageId;
		}
		// a reply or forward carries the message's threading headers to the compose screen
		final ThreadingHeaders threading = info.threading;
		loaded.composeData = new IntentDecorator() {
			@Override
			public void apply(Intent intent) {
				if (threading != null) {
					threading.writeToIntent(intent);
				}
			}
		};
		// The drafts written as replies to the message come as its labels (offline messages only).
		if (info.labels != null) {
			loaded.drafts = info.labels;
		}
		// One list for both, so parts added for the viewer reach the PGP pass as well.
		loaded.attachments = info.attachments;
		return loaded;
	}

	private static void copy(MessageInfo from, MessageInfo to) {
		to.accountEmail = from.accountEmail;
		to.folderName = from.folderName;
		to.fileRecord = from.fileRecord;
		to.filePair = from.filePair;
		to.messageId = from.messageId;
		to.uid = from.uid;
		to.fromAddresses = from.fromAddresses;
		to.toAddresses = from.toAddresses;
		to.ccAddresses = from.ccAddresses;
		to.bccAddresses = from.bccAddresses;
		to.replyToAddresses = from.replyToAddresses;
		to.hasAttachments = from.hasAttachments;
		to.attachments = from.attachments;
		to.entries = from.entries;
		to.subject = from.subject;
		to.body = from.body;
		to.contentType = from.contentType;
		to.charset = from.charset;
		to.snippet = from.snippet;
		to.preview = from.preview;
		to.date = from.date;
		to.size = from.size;
		to.seen = from.seen;
		to.inlineResponse = from.inlineResponse;
		to.mimeMessage = from.mimeMessage;
		to.priority = from.priority;
		to.deleted = from.deleted;
		to.threading = from.threading;
		to.threadKey = from.threadKey;
		to.spamVerdict = from.spamVerdict;
		to.flagged = from.flagged;
		to.spamVerdicts = from.spamVerdicts;
		to.accountName = from.accountName;
		to.folderRef = from.folderRef;
		to.labels = from.labels;
		to.encoding = from.encoding;
	}
}
