/*
 * Static helpers for mbox export and archiving. They turn stored message data into a MIME message
 * ready for writing, group a flat list of labels, section headers and folder nodes into folders,
 * and wrap streams with the From-line escaping pair used by the mbox writer and reader. They also
 * restrict recursive deletion to the archive directory. buildExportMessage is the main path: it
 * fills OutgoingParams, builds and saves the message, merges raw headers through addMissingHeaders
 * and parseHeaders, then sets the stored Message-ID and a content status header. The other methods
 * are independent parsers and path helpers that share no state.
 */
package com.elmelia.mbox;

import static com.jalnetor.commons.utils.CommonHelpers.identity;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.newHashSet;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MailHeaders;
import com.elmelia.MessageInfo;
import com.elmelia.StoragePaths;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.checks.MessageBuilder;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.format.FromEscapingOutputStream;
import com.elmelia.mbox.format.FromUnescapingInputStream;
import com.elmelia.mbox.folders.FolderNode;
import com.elmelia.mbox.folders.FolderTree;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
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
	/**
	 * Values for the content status header set by buildExportMessage: MISSED_VALUE when there is
	 * no stored body, PREVIEW_VALUE when the stored body is flagged.
	 */
	public static final String MISSED_VALUE = "missed";
	public static final String PREVIEW_VALUE = "preview";
	public static final char FIRST_MARK = '1';
	public static final char SECOND_MARK = '2';

	/**
	 * Null, empty or unparsable input gives defaultValue, and any parse exception is swallowed:
	 * "42" gives 42, while "4x" or " 42" gives the default.
	 */
	public static int parseIntOrDefault(String intValue, int defaultValue) {
		int result = defaultValue;
		if (!isNullOrEmptyString(intValue)) {
			try {
				result = Integer.parseInt(intValue);
			} catch (Exception e) {
				// ignore
			}
		}
		return result;
	}

	/**
	 * Fields are copied from info onto a new ComposeState by reference assignment, so mutable
	 * values such as address lists are shared with info rather than duplicated.
	 */
	public static ComposeState toMessageModel(MessageInfo info) {
		ComposeState message = new ComposeState();

		message.toList = info.toAddresses;
		message.ccList = info.ccAddresses;
		message.bccList = info.bccAddresses;
		message.attachmentNames = info.replyToAddresses;
		message.attachmentPaths = info.fromAddresses;
		message.scheduledTime = info.date;
		message.accountId = info.size;
		message.accountEmail = info.uid;
		message.displayName = info.body;
		message.email = info.subject;
		message.charset = info.threading.messageId;
		message.attachments = info.attachments;

		return message;
	}

	/**
	 * info.extra.messageId must be non-empty, otherwise a RuntimeException is thrown, but only
	 * after the message has been built and saved. When stored is null no body parts are set and
	 * the message is marked MISSED_VALUE.
	 */
	public static SMTPMessage buildExportMessage(com.elmelia.mailstore.OfflineMailboxMessage info, StoredMessage stored, List<Attachment2> attachments) throws IOException, AddressException, MessagingException {
		OutgoingParams params = new OutgoingParams();

		params.includeHeaders = true;
		params.from = identity(info.from);

		params.to = info.to;
		params.cc = info.cc;
		params.bcc = info.bcc;
		params.replyTo = info.replyTo;

		params.sentDate = info.dateCreated;
		params.addressingMode = info.importance;

		params.subject = info.subject;

		if (stored != null) {
			// The stored body is loaded before its text and HTML are read, and both parts are
			// declared as UTF-8.
			stored.ensureLoaded();

			params.plainPart.second = "utf-8";
			params.plainPart.first = stored.getText();

			params.htmlPart.second = "utf-8";
			params.htmlPart.first = stored.getHtml();
		}

		if (isNotEmptyList(attachments)) {
			// Every attachment is marked loaded and added even when its local file is missing;
			// only an attachment whose local file exists gets that path copied into contentUri.
			for (Attachment2 a : attachments) {
				if (a.localPath != null && AppHelper.fileExists(a.localPath)) {
					a.contentUri = AppHelper.toPathString(new File(a.localPath));
				}
				a.loaded = true;
				params.attachments.add(a);
			}
		}
		
		// Attachments without a content type get application/octet-stream.
		for (Attachment2 a : params.attachments) {
			boolean contentTypeIsEmpty = isNullOrEmptyString(a.contentType);
			if (contentTypeIsEmpty) {
				a.contentType = "application/octet-stream";
			}
		}

		SMTPMessage message = MessageBuilder.build(params);

		// saveChanges runs before the raw headers are merged, so headers it generates already
		// count as present and are not duplicated from rawHeaders2.
		message.saveChanges();

		addMissingHeaders(message, info.rawHeaders2);

		String messageId = info.extra.messageId;
		if (isNullOrEmptyString(messageId)) {
			throw new RuntimeException("Message-ID have to be set before export.");
		}

		AppHelper.setMessageId(message, messageId);

		// A stored body that is not flagged leaves the content status header unset.
		if (stored == null) {
			message.setHeader(MailHeaders.contentStatus, MISSED_VALUE);
		} else {
			if (stored.isFlagged) {
				message.setHeader(MailHeaders.contentStatus, PREVIEW_VALUE);
			}
		}

		return message;
	}

	/**
	 * Archive folder.
	 */
	public static File getArchiveFolder() {
		// deleteArchiveFile checks for this fixed directory name before it deletes anything.
		return new File(StoragePaths.getExternalRoot(), "elmelia-archive");
	}

	public static File resolveFile(File dir, String name) {
		return new File(dir, name);
	}

	/**
	 * Reading counterpart of wrapForWriting: MboxReader uses it to remove the '>' that the
	 * writer's escaping puts before body lines starting with "From ".
	 */
	public static InputStream wrapForReading(InputStream in) {
		return new FromUnescapingInputStream(in);
	}

	public static OutputStream wrapForWriting(OutputStream out) {
		return new FromEscapingOutputStream(out);
	}

	public static String passThrough(String s) {
		return s;
	}

	// Each label or section header starts a new folder; included folder nodes
	// are added to the folder started last.
	public static List<MboxFolder> groupForMbox(List<Object> all, Collection<Object> include) {
		List<MboxFolder> result = newArrayList();
		MboxFolder f = null;

		for (Object o : all) {
			if (o instanceof ExportLabel) {
				ExportLabel folder = (ExportLabel) o;
				f = new MboxFolder(folder.key);
				result.add(f);
				continue;
			}
			if (o instanceof ExportSectionHeader) {
				f = new MboxFolder(null);
				result.add(f);
				continue;
			}
			if (o instanceof FolderNode) {
				if (include.contains(o)) {
					f.messages.add((FolderNode) o);
				}
				continue;
			}
			throw new RuntimeException("Unexpected " + o);
		}

		return result;
	}

	/**
	 * Names are compared in lower case, so a raw "subject" line is skipped when the message
	 * already has "Subject", while a raw X- header the message lacks is appended. keys is not
	 * updated while adding, so every raw header sharing a missing name is appended. Null or empty
	 * raw text leaves the message unchanged.
	 */
	private static void addMissingHeaders(SMTPMessage message, String rawHeaders) throws MessagingException {
		if (isNullOrEmptyString(rawHeaders)) {
			return;
		}

		Set<String> keys = newHashSet();
		Enumeration<?> headers = message.getAllHeaders();
		while (headers.hasMoreElements()) {
			Header header = (Header) headers.nextElement();
			String lc = StringUtils.toLowerCase(header.getName());
			keys.add(lc);
		}

		for (Header header : parseHeaders(rawHeaders)) {
			String lc = StringUtils.toLowerCase(header.getName());
			if (!keys.contains(lc)) {
				message.addHeader(header.getName(), header.getValue());
			}
		}
	}

	/**
	 * Recursive deletion happens only when the path contains the archive directory name somewhere
	 * in it; any other path throws instead.
	 */
	public static void deleteArchiveFile(File file) {
		if (file.getPath().contains("elmelia-archive")) {
			AppHelper.deleteRecursively(file);
			return;
		}
		throw new RuntimeException("Unexpected " + file.getPath());
	}

	/**
	 * Boolean.parseBoolean does not throw. "TRUE" gives true, any other non-empty text such as
	 * "yes" gives false, and only null or empty input yields defaultValue.
	 */
	public static boolean parseBoolOrDefault(String value, boolean defaultValue) {
		boolean result = defaultValue;
		if (!isNullOrEmptyString(value)) {
			try {
				result = Boolean.parseBoolean(value);
			} catch (Exception e) {
				// ignore
			}
		}
		return result;
	}

	public static String encodeFolderName(String name) {
		return FolderTree.encode(name);
	}

	/**
	 * InternetHeaders reads header lines until the end of the stream or the first blank line.
	 */
	private static List<Header> parseHeaders(String headers) throws MessagingException {
		InputStream is = AppHelper.toInputStream(headers);
		InternetHeaders h = new InternetHeaders(is);
		return AppHelper.getAllHeaders(h);
	}
}
