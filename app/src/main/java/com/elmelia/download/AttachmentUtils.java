/*
 * Static helpers for the attachment pipeline. They decide whether a message has attachments, split
 * lists by content ID, build storage paths and temp files, open content streams, and write an
 * attachment's bytes to a file. download picks its source in a fixed order: a stored URI, then the
 * parent message, then the attachment's own stream when no account is named, and otherwise an
 * account task run through AccountOperation.
 */
package com.elmelia.download;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.LocalUris;
import com.elmelia.StoragePaths;
import com.elmelia.Task;
import com.elmelia.attachments.preload.AttachmentCacheUtils;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.exchange.webdav.SyncMessage;
import com.elmelia.mailstore.LocalMimeMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class AttachmentUtils {

	public static boolean hasAttachments(Task task) throws MessagingException {
		boolean hasAttachments;
		// Exchange items answer from their own flag, and every other task falls back to inspecting
		// the source message.
		if (task.exchangeItem != null) {
			try {
				hasAttachments = AttachmentUtils.hasExchangeAttachments(task.exchangeItem);
			} catch (ServiceLocalException x) {
				throw new MessagingException(null, x);
			}
		} else {
			hasAttachments = AttachmentUtils.hasAttachments(task.sourceMessage);
		}
		return hasAttachments;
	}

	public static boolean hasExchangeAttachments(IItem item) throws ServiceLocalException {
		return item.getHasAttachments();
	}

	/**
	 * Header hints are checked before any parsing: a synced message's "hasattachment" of "1" or a
	 * local message's "offline-hasAttachment" of "true" decides at once. Only the first header
	 * value is read.
	 */
	public static boolean hasAttachments(Message message) throws javax.mail.MessagingException {
		if (message instanceof SyncMessage) {
			String[] hasAttachment = message.getHeader("hasattachment");
			if (hasAttachment != null) {
				return hasAttachment[0].equals("1");
			}
		}

		if (message instanceof LocalMimeMessage) {
			String[] hasAttachment = message.getHeader("offline-hasAttachment");
			if (hasAttachment != null) {
				return hasAttachment[0].equals("true");
			}
		}

		try {
			// this call may fail for some messages (incorrect headers).
			String baseType = getBaseMimeType(message.getContentType());
			// Otherwise only a multipart/mixed base type counts, so multipart/alternative, a
			// single part or any parse failure returns false.
			return baseType.equals("multipart/mixed");
		} catch (Exception e) {
			return false;
		}
	}

	private static String getBaseMimeType(String contentType) throws ParseException {
		ContentType type = new ContentType(contentType);
		return type.getBaseType().toLowerCase();
	}

	/**
	 * Keeps attachments that have no content ID, the complement of getInlineAttachments. The list
	 * must not be null.
	 */
	public static List<Attachment2> getWithoutContentId(List<Attachment2> list) {
		List<Attachment2> r = CollectionUtils.newList();

		for (Attachment2 a : list) {
			if (!hasContentId(a)) {
				r.add(a);
			}
		}

		return r;
	}

	/**
	 * A null list gives an empty result.
	 */
	public static List<Attachment2> getInlineAttachments(List<Attachment2> list) {
		List<Attachment2> r = CollectionUtils.newList();

		if (list != null) {
			for (Attachment2 a : list) {
				if (hasContentId(a)) {
					r.add(a);
				}
			}

			return r;
		}

		return r;
	}

	public static boolean hasContentId(Attachment2 attachment) {
		return attachment.contentId != null;
	}

	public static int totalSize(List<Attachment2> attachments) {
		int r = 0;

		for (Attachment2 a : attachments) {
			r += a.index;
		}

		return r;
	}

	public static void finishAll(List<Attachment2> list) throws IOException, MessagingException {
		for (Attachment2 a : list) {
			a.loadContent();
		}
	}

	public static String getAttachmentDirName() {
		// Each call returns a new directory name under "attachment/", built from
		// MailUtils.newUuid().
		return "attachment" + "/" + MailUtils.newUuid();
	}

	public static String getAttachmentPath(String attachmentDirName) {
		return StoragePaths.getContentUriPrefix() + attachmentDirName;
	}

	public static File prepareFile(String attachmentPath) {
		String storagePath = StoragePaths.getStoragePath(attachmentPath);
		File file = new File(storagePath);
		// Creates the parent directories so that the caller can write the file directly.
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Names the file with a new UUID inside downloaded_attachments. Only its parent directory is
	 * ensured; the file itself is not created here.
	 */
	public static File createTempFile() {
		File dir = new File(AttachmentUtils.getDownloadDir());
		File file = new File(dir, MailUtils.newUuid());
		CollectionUtils.ensureParentDir(file);
		return file;
	}

	public static String getDownloadDir() {
		return StoragePaths.getFilesV2Path("downloaded_attachments");
	}

	public static File getDownloadDirFile() {
		return new File(getDownloadDir());
	}

	public static void releaseAll(List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			a.promoteTemporalUri();
		}
	}

	public static void reset() {
	}

	public static InputStream openContentStream(Uri uri) throws IOException {
		InputStream in;
		// The URI must carry a scheme. The "cloud" scheme is served by RemoteFileSaver, whose
		// CloudException is rewrapped as an IOException keeping only its message, and every other
		// scheme goes through the ContentResolver.
		if (uri.getScheme().equals("cloud")) {
			try {
				in = RemoteFileSaver.openInputStream(uri);
			} catch (CloudException e) {
				throw new IOException(e.getMessage());
			}
		} else {
			ContentResolver resolver = ServiceLocator.get(ContentResolver.class);
			in = resolver.openInputStream(uri);
		}
		return in;
	}

	public static File getFile(String uri) {
		return LocalUris.toFile(uri);
	}

	public static void download(Attachment2 attachment, File file, Condition condition) throws IOException,
			FileNotFoundException, MessagingException {
		// A stored URI wins, and its content is copied as is.
		String uri = attachment.getUri();
		if (uri != null) {
			MailUtils.copyUriToFile(Uri.parse(uri), file);
		} else if (attachment.message != null) {
			// With a parent message, the matching part is looked up again by section and hidden
			// flag among that message's attachments. The condition's check is passed as the cancel
			// hook, or null when there is no condition.
			AttachmentFileUtils.downloadToFile(AttachmentCacheUtils.findAttachment(MailUtils.toAttachments(attachment.message),
					attachment.section, attachment.hidden), file, Defaults.EMPTY_COPY_PROGRESS, condition == null ? null : condition::check);
		} else if (isMissingSource(attachment)) {
			if (attachment.stream != null) {
				AttachmentFileUtils.downloadToFile(attachment, file, Defaults.EMPTY_COPY_PROGRESS, condition == null ? null : condition::check);
			} else {
				throw new UnexpectedException();
			}
		} else {
			downloadViaTask(attachment, file, condition);
		}
	}

	private static boolean isMissingSource(Attachment2 attachment) {
		return attachment.displayName == null;
	}

	private static void downloadViaTask(Attachment2 attachment, File file, Condition condition)
			throws MessagingException {
		AccountOperation loader = new AccountOperation(attachment.displayName);
		Task task = MailTasks.saveAttachmentWithListener(attachment, file, condition);
		try {
			Task result = loader.execute(task);
			// Task errors come back inside the result rather than being thrown, so they are
			// rethrown here as a MessagingException.
			if (result.error != null) {
				throw new MessagingException(null, result.error);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
