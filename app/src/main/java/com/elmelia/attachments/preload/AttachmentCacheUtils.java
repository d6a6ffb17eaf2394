/*
 * Static helpers for the attachment preload tasks. They check for a pause against an optional
 * condition, match an attachment by MIME type and selection flag, and delete files while ignoring
 * null or empty input. They also expire cached attachments older than the retention preference.
 * cleanOldAttachments queries stale records and hands them to CleanOldAttachmentsTask, which the
 * DAO runs in a transaction and which calls clearAttachment for each record before deleting its
 * file.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.models.Attachment2;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.preferences.Preferences;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AttachmentCacheUtils {
	public static boolean isPaused(Condition condition) {
		// A null condition is treated as never paused.
		return condition == null ? false : condition.check();
	}

	/**
	 * Returns the first item whose MIME type is equal by StringUtils.areEqual and whose selection
	 * flag matches, or null when none does, including for an empty list; items itself must not be
	 * null.
	 */
	public static Attachment2 findAttachment(List<Attachment2> items, String mimeTypeName, boolean isSelected) {
		Iterator<Attachment2> iterator = items.iterator();

		Attachment2 item;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			item = iterator.next();
		} while (!StringUtils.areEqual(item.mimeTypeName, mimeTypeName) || item.isSelected != isSelected);

		return item;
	}

	public static void deleteFiles(List<String> files) {
		for (String fileName : files) {
			if (StringUtils.isNullOrEmpty(fileName)) {
				continue;
			}
			File file = new File(fileName);
			deleteFile(file);
		}
	}

	public static void deleteFile(File file) {
		if (file == null) {
			return;
		}

		MailUtils.deleteFile(file);
	}

	public static void deleteFile(String file) {
		if (StringUtils.isNullOrEmpty(file)) {
			return;
		}

		deleteFile(new File(file));
	}

	public static void cleanOldAttachments() {
		PartialAttachmentDao attachmentStore = ServiceLocator
				.get(PartialAttachmentDao.class);
		// The cutoff comes from the attachmentsDaysToKeep preference, read from a fresh copy of
		// the preferences on each call.
		Date staleBefore = DateUtils2.daysAgo(Preferences.loadCopy().attachmentsDaysToKeep);
		List<Attachment2> items = attachmentStore.findStaleBefore(staleBefore);
		CleanOldAttachmentsTask task = new CleanOldAttachmentsTask(items, attachmentStore);
		attachmentStore.runInTransaction(task);
	}

	/**
	 * Nulls the path and date, clears the local flag and persists the record; deleting the file is
	 * left to the caller, and a null item is ignored.
	 */
	static void clearAttachment(PartialAttachmentDao attachmentStore,
			Attachment2 item) {
		if (item != null) {
			item.localPath = null;
			item.local = false;
			item.date = null;
			attachmentStore.save(item);
		}
	}

	public static List<String> toPaths(List<File> files) {
		return CollectionUtils.select(files,
				FieldAccessors.FileAbsolutePathConverter);
	}

	public static boolean isKeepOnSdcard() {
		return Preferences.loadCopy().attachmentsKeepOnSdcard;
	}
}
