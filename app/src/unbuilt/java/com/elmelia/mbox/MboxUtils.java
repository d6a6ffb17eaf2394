/*
 * Static helpers shared by mbox export and import. They give the archive location, convert between
 * stored and MIME messages, and group a selected list into per-account folder groups.
 * buildSmtpMessage marks each exported message with a content-status header, which storeMessage
 * reads back on import. deleteArchive refuses any path without the archive name.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.MailHeaders;
import com.elmelia.MessageInfo;
import com.elmelia.StoragePaths;
import com.elmelia.mailparse.OutgoingMessage;
import com.elmelia.mailparse.OutgoingMessageBuilder;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mbox.folders.FolderNode;
import com.elmelia.mbox.folders.FolderTree;
import com.elmelia.mbox.io.MboxInputStream;
import com.elmelia.mbox.io.MboxOutputStream;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.MessageData;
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

public class MboxUtils {

	public static final String INBOX_FOLDER = "INBOX";
	public static final String ARCHIVE_FOLDER = "ARCHIVE";
	public static final String SENT_FOLDER = "SENT";

	public static final char TYPE_SENT_CODE = '1';
	public static final char TYPE_OTHER_CODE = '2';

	/**
	 * Values of the content-status header, which import compares case-insensitively.
	 */
	public static final String MISSED_MARKER = "missed";
	public static final String PREVIEW_MARKER = "preview";

	public static File getArchiveDir() {
		File mailDir = StoragePaths.getExternalRoot();
		File archiveDir = new File(mailDir, "elmelia-archive");
		return archiveDir;
	}

	public static File childFile(File dir, String filename) {
		return new File(dir, filename);
	}

	public static OutputStream wrapOutput(OutputStream output) {
		return new MboxOutputStream(output);
	}

	public static InputStream wrapInput(InputStream input) {
		return new MboxInputStream(input);
	}

	/**
	 * Copies references, not contents, so the result shares its lists and other objects with the
	 * source.
	 */
	public static MessageDetails toStoredMessage(MessageInfo message) {
		MessageDetails r = new MessageDetails();
		r.toAddresses = message.toAddresses;
		r.ccAddresses = message.ccAddresses;
		r.bccAddresses = message.bccAddresses;
		r.attachmentNames = message.attachmentNames;
		r.labels = message.labels;
		r.receivedDate = message.receivedDate;
		r.sendMode = message.sendMode;
		r.email = message.email;
		r.body = message.body;
		r.contentType = message.contentType;
		r.stateCache = message.stateCache;
		r.items = message.items;

		return r;
	}

	/**
	 * Text and HTML bodies are set as UTF-8 only when stored data exists. Each attachment is
	 * marked inline and, if its local file exists, given a content URI. These changes are made on
	 * the passed attachment objects.
	 */
	public static SMTPMessage buildSmtpMessage(OfflineMailboxMessage mailEntry, MessageData message,
			List<Attachment2> attachments) throws IOException, AddressException, MessagingException {
		OutgoingMessage r = new OutgoingMessage();
		r.ignoreInvalidAddresses = true;
		r.from = CollectionUtils.first(mailEntry.from);
		r.to = mailEntry.to;
		r.cc = mailEntry.cc;
		r.bcc = mailEntry.bcc;
		r.replyTo = mailEntry.replyTo;
		r.sentDate = mailEntry.dateCreated;
		r.flags = mailEntry.importance;
		r.subject = mailEntry.subject;
		if (message != null) {
			message.loadBodies();
			r.textBody.charset = "utf-8";
			r.textBody.content = message.getText();
			r.htmlBody.charset = "utf-8";
			r.htmlBody.content = message.getHtml();
		}
		if (CollectionUtils.isNotEmpty(attachments)) {
			for (Attachment2 a : attachments) {
				if (a.localPath != null && MailUtils.fileExists(a.localPath)) {
					a.contentUriString = MailUtils.toUriString(new File(a.localPath));
				}
				a.inline = true;
				r.attachments.add(a);
			}
		}

		SMTPMessage m = OutgoingMessageBuilder.createMessage(r);
		// saveChanges fills the standard headers, including a generated Message-ID. Custom headers
		// and the stored Message-ID are applied after it, so the stored Message-ID is the one that
		// remains.
		m.saveChanges();

		addCustomHeaders(m, mailEntry.rawHeaders2);
		String messageId = mailEntry.extra.messageId;
		// An entry without a Message-ID throws here, and the exception stops the rest of the
		// export.
		if (CollectionUtils.isNullOrEmpty(messageId)) {
			throw new RuntimeException("Message-ID have to be set before export.");
		}
		m.setHeader("Message-ID", messageId);
		// Missing stored data gives the missed marker and flagged data gives preview. Otherwise no
		// status header is set.
		if (message == null) {
			m.setHeader(MailHeaders.headerContentStatus, MISSED_MARKER);
		}
		else {
			if (message.isFlagged) {
				m.setHeader(MailHeaders.headerContentStatus, PREVIEW_MARKER);
			}
		}
		return m;
	}

	/**
	 * A raw header is added only when its normalized name is not already on the built message. For
	 * example, a raw Subject is dropped when the built message already has one.
	 */
	private static void addCustomHeaders(SMTPMessage message, String stringHeaders) throws MessagingException {
		if (CollectionUtils.isNullOrEmpty(stringHeaders)) {
			return;
		}
		Set<String> originalHeaderNames = CollectionUtils.newSet();
		for (@SuppressWarnings("unchecked") Enumeration<Header> e = message.getAllHeaders(); e.hasMoreElements();) {
			Header header = e.nextElement();
			originalHeaderNames.add(StringUtils.normalize(header.getName()));
		}
		List<Header> headers = parseHeaders(stringHeaders);
		for (Header header : headers) {
			if (originalHeaderNames.contains(StringUtils.normalize(header.getName()))) {
				continue;
			}
			message.addHeader(header.getName(), header.getValue());
		}
	}

	private static List<Header> parseHeaders(String stringHeaders) throws MessagingException {
		InternetHeaders internetHeaders = new InternetHeaders(MailUtils.toStream(stringHeaders));
		return MailUtils.headerList(internetHeaders);
	}

	/**
	 * Null, empty or unparseable input gives the default: "12" gives 12, and "x" gives the
	 * default.
	 */
	public static int parseIntOr(String str, int defaultValue) {
		if (CollectionUtils.isNullOrEmpty(str)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(str);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Boolean.parseBoolean does not throw. Any non-empty text other than true, in any letter case,
	 * gives false rather than the default.
	 */
	public static boolean parseBoolOr(String str, boolean defaultValue) {
		if (CollectionUtils.isNullOrEmpty(str)) {
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(str);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	public static String identity(String str) {
		return str;
	}

	public static String encodeFolder(String folder) {
		return FolderTree.encode(folder);
	}

	/**
	 * Walks items in order. A header opens a group, using its account id or null for other
	 * folders, and each selected folder node joins the most recent group. Unselected nodes are
	 * skipped and any other item throws. A header must come before the first selected node. For
	 * example, account a, node1 selected, node2, other header and node3 selected gives a with
	 * node1, then null with node3. Groups with no selected nodes are still returned.
	 */
	public static List<ExportFolder> groupByFolder(List<Object> items, Collection<Object> selected) {
		List<ExportFolder> r = CollectionUtils.newList();
		ExportFolder accountFolder = null;
		for (Object each : items) {
			if (each instanceof AccountHeader) {
				AccountHeader accountHeader = (AccountHeader) each;
				accountFolder = new ExportFolder(accountHeader.accountId);
				r.add(accountFolder);
				continue;
			}
			if (each instanceof OtherFoldersHeader) {
				accountFolder = new ExportFolder(null);
				r.add(accountFolder);
				continue;
			}
			if (each instanceof FolderNode) {
				if (selected.contains(each)) {
					FolderNode folder = (FolderNode) each;
					accountFolder.items.add(folder);
				}
				continue;
			}
			throw new RuntimeException("Unexpected " + each);
		}
		return r;
	}

	public static void deleteArchive(File dir) {
		String fileName = dir.getPath();
		// Guards the recursive delete: a path that does not contain the archive directory name
		// throws instead of being deleted.
		if (!fileName.contains("elmelia-archive")) {
			throw new RuntimeException("Unexpected " + dir.getPath());
		}
		MailUtils.deleteRecursive(dir);
	}

}
