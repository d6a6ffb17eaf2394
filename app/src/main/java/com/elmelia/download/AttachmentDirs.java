package com.elmelia.download;

import com.elmelia.FileUris;
import android.net.Uri;

import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.Task;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

/**
 * The attachment storage under the names its callers use; the work is AttachmentUtils'. A stored
 * attachment has a name ("attachment/<uuid>"), the content URI made from it and the file behind
 * that URI.
 */
public class AttachmentDirs {

	public static String newName() {
		return AttachmentUtils.getAttachmentDirName();
	}

	public static String newKey() {
		return newName();
	}

	public static String createDirName() {
		return newName();
	}

	public static String toUri(String name) {
		return AttachmentUtils.getAttachmentPath(name);
	}

	public static String getName(String key) {
		return toUri(key);
	}

	public static String resolvePath(String name) {
		return toUri(name);
	}

	/**
	 * The file behind the name's URI; its parent directories are created.
	 */
	public static File getFileFor(String name) {
		File file = FileUris.toFile(toUri(name));
		file.getParentFile().mkdirs();
		return file;
	}

	public static File getDir(String key) {
		return getFileFor(key);
	}

	public static File resolveFile(String name) {
		return getFileFor(name);
	}

	public static File fileForUri(String uri) {
		return AttachmentUtils.getFile(uri);
	}

	public static File newTempFile() {
		return AttachmentUtils.createTempFile();
	}

	public static File createTempFile() {
		return newTempFile();
	}

	public static File getTempFile() {
		return newTempFile();
	}

	public static File getDefaultFile() {
		return newTempFile();
	}

	public static File getCacheDir() {
		return AttachmentUtils.getDownloadDirFile();
	}

	public static File getDirectory() {
		return getCacheDir();
	}

	/**
	 * True when the file lies inside the attachments directory; null is outside.
	 */
	public static boolean contains(File file) {
		if (file == null) {
			return false;
		}
		String dir = getDirectory().getAbsolutePath() + File.separator;
		return file.getAbsolutePath().startsWith(dir);
	}

	public static InputStream openInputStream(Uri uri) throws IOException {
		return AttachmentUtils.openContentStream(uri);
	}

	/**
	 * Writes the attachment's content to the file; the flag is polled and stops the copy.
	 */
	public static void save(Attachment2 attachment, File file, final BreakFlag cancel) throws IOException, MessagingException {
		AttachmentUtils.download(attachment, file, cancel == null ? null : cancel::isBreak);
	}

	/**
	 * Downloads every attachment of the list, in order.
	 */
	public static void ensureLoaded(List<Attachment2> attachments) throws IOException, MessagingException {
		AttachmentUtils.finishAll(attachments);
	}

	public static void ensureDirs(List<Attachment2> attachments) throws IOException, MessagingException {
		ensureLoaded(attachments);
	}

	/**
	 * Moves each attachment's cached copy to where it is kept.
	 */
	public static void cleanDirs(List<Attachment2> attachments) {
		AttachmentUtils.releaseAll(attachments);
	}

	/**
	 * The image attachments of the list, in order.
	 */
	public static List<Attachment2> filter(List<Attachment2> attachments) {
		List<Attachment2> images = new ArrayList<Attachment2>();
		for (Attachment2 a : attachments) {
			if (ContentTypes.isImage(a.contentType)) {
				images.add(a);
			}
		}
		return images;
	}

	public static boolean hasAttachments(Task task) throws MessagingException {
		return AttachmentUtils.hasAttachments(task);
	}

	public static boolean hasAttachments(Message message) throws MessagingException {
		return AttachmentUtils.hasAttachments(message);
	}

	/**
	 * An Exchange item answers from its own attachment flag, as AttachmentUtils' Exchange check.
	 */
	public static boolean hasAttachments(IItem item) throws ServiceLocalException {
		return item.getHasAttachments();
	}
}
