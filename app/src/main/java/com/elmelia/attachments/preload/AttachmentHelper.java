/*
 * Static helpers for the attachment preload code. They match a fetched attachment to a stored one,
 * read attachment preferences, clear stale download records together with their files, and hand
 * paths to AppHelper.cacheFile. cleanupOldFiles is the only helper that writes to the store, and
 * it does so inside one store transaction.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;

import java.io.File;
import java.util.Date;
import java.util.List;

public class AttachmentHelper {
	/**
	 * Returns the first entry of actuals that matches both the name and the hidden flag, or null
	 * when none matches, so callers must handle a miss.
	 */
	public static Attachment2 findAttachment(List<Attachment2> actuals, String fileName, boolean isHidden) {
		for (Attachment2 a : actuals) {
			if (StringUtils.equals(a.name, fileName) && a.hidden == isHidden)
				return a;
		}
		return null;
	}

	public static boolean isKeepOnSdcard() {
		Preferences preferences = Preferences.get();
		return preferences.attachmentsKeepOnSdcard;
	}

	public static void cleanupOldFiles() {
		Track.me("Attachments", "cleanupOldAttachmentFiles");
		final PartialAttachmentStore store = ServiceLocator.getService(PartialAttachmentStore.class);

		Preferences preferences = Preferences.get();
		int daysToKeep = preferences.attachmentsDaysToKeep;
		// With attachmentsDaysToKeep at 7, olderThan is seven days before now as computed by
		// DateUtils.certainDaysEarlier, and only records the store finds older than that are
		// cleaned.
		Date olderThan = DateUtils.certainDaysEarlier(daysToKeep);
		final List<Attachment2> stale = store.findStaleUndownloaded(olderThan);

		store.runInTransaction(new Runnable() {
			@Override
			public void run() {
				for (Attachment2 a : stale) {
					Track.me("Attachments",
							"cleanupOldAttachmentFiles / remove / { id = %s, fileName = %s, contentType = %s, downloadPath = %s } ",
							a.id, a.fileName, a.contentType, a.localPath);

					// The path is read before clearDownloadInfo sets localPath to null; reversing
					// these steps would lose the file to hand on.
					File file = null;
					if (a.localPath != null) {
						file = new File(a.localPath);
					}
					clearDownloadInfo(store, a);
					if (file != null) {
						deleteFile(file);
					}
				}
			}
		});
	}

	/**
	 * Resets the local copy fields and saves at once, so each record is written inside the
	 * caller's transaction; a null attachment is ignored.
	 */
	private static void clearDownloadInfo(PartialAttachmentStore store, Attachment2 a) {
		if (a != null) {
			a.localPath = null;
			a.local = false;
			a.date = null;
			store.save(a);
		}
	}

	public static void deleteFile(File file) {
		if (file != null) {
			AppHelper.cacheFile(file);
		}
	}

	public static void deletePath(String path) {
		if (!StringUtils.isNullOrEmpty(path)) {
			deleteFile(new File(path));
		}
	}

	public static void deleteFiles(List<String> localPaths) {
		for (String localPath : localPaths) {
			if (!StringUtils.isNullOrEmpty(localPath)) {
				deleteFile(new File(localPath));
			}
		}
	}

	public static boolean isPaused(BreakFlag flag) {
		return flag == null ? false : flag.isSet();
	}

	public static List<String> toPaths(List<File> files) {
		return AppHelper.mapToList(files, Extractors.absolutePath);
	}
}
