/*
 * Static helpers for mbox export and import: archive paths, mbox stream wrappers, copying a loaded
 * message into a model, and building an SMTPMessage for export. buildMessage fills an
 * OutgoingMessage from the stored message, body and attachments, and lets MessageFactory build it.
 * It then merges the stored raw headers and sets Message-ID and a source marker. filterSelected
 * turns the flat on-screen list into per-folder groups of selected items.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppDirs;
import com.elmelia.LoadedMessage;
import com.elmelia.MailHeaders;
import com.elmelia.mail.MessageFactory;
import com.elmelia.mail.OutgoingMessage;
import com.elmelia.content.MessageContent;
import com.elmelia.messages.MailMessage;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.mbox.streams.MboxInputStream;
import com.elmelia.mbox.streams.MboxOutputStream;
import com.elmelia.mbox.files.MboxFiles;
import com.elmelia.mbox.files.MboxItem;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageModel;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetHeaders;

public class MboxHelper {
	public final static String inboxFolder = "INBOX";
	public final static String archiveFolder = "ARCHIVE";
	public final static String sentFolder = "SENT";
	/**
	 * Values for the MailHeaders.SOURCE header: missed when the message had no content, preview
	 * when the content is only a preview.
	 */
	public final static String missedValue = "missed";
	public final static String previewValue = "preview";
	public final static char sentFlag = '1';
	public final static char otherFlag = '2';

	public static File getArchiveDir() {
		return new File(AppDirs.getDataDir(), "elmelia-archive");
	}

	public static File childFile(File folder, String fileName) {
		return new File(folder, fileName);
	}

	public static OutputStream wrapOutput(OutputStream stream) {
		return new MboxOutputStream(stream);
	}

	public static InputStream wrapInput(InputStream stream) {
		return new MboxInputStream(stream);
	}

	public static MessageModel toModel(LoadedMessage m) {
		MessageModel model = new MessageModel();
		model.folder = m.folder;
		model.subject = m.subject;
		model.from = m.from;
		model.to = m.to;
		model.cc = m.cc;
		model.bcc = m.bcc;
		model.size = m.size;
		model.id = m.id;
		model.folderId = m.folderId;
		model.accountId = m.accountId;
		model.flags = m.flags;
		model.date = m.date;
		return model;
	}

	/**
	 * Order matters here. saveChanges runs before addHeaders, so the headers it writes are already
	 * present and their stored copies are skipped. Message-ID is set last, so the stored ID
	 * replaces any generated one. The method throws if the stored message has no Message-ID.
	 */
	public static SMTPMessage buildMessage(MailMessage msg, MessageContent content, List<Attachment2> attachments) throws IOException, AddressException, MessagingException {
		OutgoingMessage draft = new OutgoingMessage();
		draft.isNew = true;

		draft.to = CollectionUtils.copy(msg.to);
		draft.cc = msg.cc;
		draft.bcc = msg.bcc;
		draft.subject = msg.subject;
		draft.from = msg.from;
		draft.replyTo = msg.replyTo;
		draft.uid = msg.uid;
		draft.folder = msg.folder;

		if (content != null) {
			content.prepare();

			draft.textBody.charset = "utf-8";
			draft.textBody.content = content.plainText();

			draft.htmlBody.charset = "utf-8";
			draft.htmlBody.content = content.htmlText();
		}

		if (CollectionUtils.isNotEmpty(attachments)) {
			for (Attachment2 a : attachments) {
				// An attachment whose local file still exists is pointed at that file's URI; the
				// others keep the contentUri they had.
				if (a.localPath != null && CommonHelper.fileExists(a.localPath)) {
					a.contentUri = CommonHelper.fileToUriString(new File(a.localPath));
				}

				a.inline = true;
				draft.attachments.add(a);
			}
		}

		// Any attachment without a MIME type is sent as application/octet-stream.
		for (Attachment2 a : draft.attachments) {
			if (CollectionUtils.isEmptyString(a.mimeType)) {
				a.mimeType = "application/octet-stream";
			}
		}

		SMTPMessage message = MessageFactory.create(draft);
		message.saveChanges();
		addHeaders(message, msg.headers);

		String messageId = msg.ids.messageId;
		if (CollectionUtils.isEmptyString(msg.ids.messageId)) {
			throw new RuntimeException("Message-ID have to be set before export.");
		}
		message.setHeader("Message-ID", messageId);

		if (content == null) {
			message.setHeader(MailHeaders.SOURCE, missedValue);
		} else if (content.preview) {
			message.setHeader(MailHeaders.SOURCE, previewValue);
		}

		return message;
	}

	/**
	 * Appends each stored header whose name, ignoring case, is not already on the message. For
	 * example, a stored Subject is skipped and a stored X-Custom is added. The name set is built
	 * once, so repeated stored headers with a new name are all added.
	 */
	private static void addHeaders(SMTPMessage message, String headers) throws MessagingException {
		if (CollectionUtils.isEmptyString(headers)) {
			return;
		}
		Set<String> propertyHeaders = CollectionUtils.newSet();
		Enumeration<Header> e = message.getAllHeaders();
		while (e.hasMoreElements()) {
			Header h = e.nextElement();
			String name = StringUtils.toLowerCase(h.getName());
			propertyHeaders.add(name);
		}

		List<Header> all = parseHeaders(headers);
		for (Header h : all) {
			String name = StringUtils.toLowerCase(h.getName());
			if (propertyHeaders.contains(name)) {
				continue;
			}

			message.addHeader(h.getName(), h.getValue());
		}
	}

	private static List<Header> parseHeaders(String headers) throws MessagingException {
		InputStream stream = CommonHelper.stringToStream(headers);
		InternetHeaders ih = new InternetHeaders(stream);
		return CommonHelper.getAllHeaders(ih);
	}

	/**
	 * Returns the parsed number, or defaultValue for empty or unparsable text: "42" gives 42, "4x"
	 * gives defaultValue.
	 */
	public static int parseIntOr(String value, int defaultValue) {
		if (!CollectionUtils.isEmptyString(value)) {
			try {
				defaultValue = Integer.parseInt(value);
			} catch (Exception ex) {
			}
		}
		return defaultValue;
	}

	/**
	 * Boolean.parseBoolean does not throw, so defaultValue is used only for empty input; any text
	 * other than true, ignoring case, gives false.
	 */
	public static boolean parseBoolOr(String value, boolean defaultValue) {
		if (!CollectionUtils.isEmptyString(value)) {
			try {
				defaultValue = Boolean.parseBoolean(value);
			} catch (Exception ex) {
			}
		}
		return defaultValue;
	}

	public static String identity(String line) {
		return line;
	}

	public static String toFolderName(String holder) {
		return MboxFiles.folderNameOf(holder);
	}

	/**
	 * Reads items in order. A NamedValue starts an account group named by its parts, an
	 * ExportHeader starts a local group with a null folder, and each following MboxItem joins the
	 * current group if it is selected. An MboxItem must not come before the first marker, because
	 * group is still null then. Empty groups are kept: [account A, m1, m2, local header, m3] with
	 * only m2 selected gives A:[m2] and null:[].
	 */
	public static List<ExportGroup> filterSelected(List<Object> items, Collection<Object> selection) {
		List<ExportGroup> r = CollectionUtils.newList();

		ExportGroup group = null;
		for (Object object : items) {
			if (object instanceof NamedValue) {
				// new account group.
				NamedValue nv = (NamedValue) object;
				group = new ExportGroup(nv.parts);
				r.add(group);
			} else if (object instanceof ExportHeader) {
				// new local group.
				group = new ExportGroup(null);
				r.add(group);
			} else if (object instanceof MboxItem) {
				if (!selection.contains(object)) {
					continue;
				}
				MboxItem mboxItem = (MboxItem) object;
				group.items.add(mboxItem);
			} else {
				throw new RuntimeException("Unexpected " + object);
			}
		}

		return r;
	}

	/**
	 * Refuses any directory whose path lacks the archive folder name that getArchiveDir uses,
	 * before deleting recursively.
	 */
	public static void deleteArchive(File dir) {
		if (!dir.getPath().contains("elmelia-archive")) {
			throw new RuntimeException("Unexpected " + dir.getPath());
		}
		CommonHelper.deleteRecursively(dir);
	}

}
