/*
 * Turns folder paths into display names. Paths FolderPaths recognizes as inbox, junk, drafts, sent
 * or trash map to fixed strings or folder types; local folders are resolved to their Folder2 type
 * through FolderFactory, and anything else shows its last path segment.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Strings;
import com.elmelia.mailparse.FolderPaths;

public class FolderNames {

	/**
	 * The checks run in this order and the first match wins, so a path matching two tests takes
	 * the earlier one.
	 */
	public static String getFolderName(String folderName) {
		if (FolderPaths.isInboxId(folderName)) {
			return Strings.inbox();
		}
		if (FolderPaths.isJunkFolder(folderName)) {
			return Strings.archive();
		}
		if (FolderPaths.isDraftsFolder(folderName)) {
			return getFolderNameForType(FolderType.Trash);
		}
		if (FolderPaths.isSentFolder(folderName)) {
			return getFolderNameForType(FolderType.Dispositions);
		}
		if (FolderPaths.isTrashFolder(folderName)) {
			return getFolderNameForType(FolderType.PendingDelete);
		}

		if (FolderPaths.isLocalFolder(folderName)) {
			Folder2 e = ServiceLocator.get(FolderFactory.class).getFolder(folderName);
			FolderType t = e.type;
			return getFolderNameForType(t);
		}

		return getLastPathSegment(folderName);
	}

	/**
	 * Types not listed here throw a RuntimeException, and a null type fails with a
	 * NullPointerException when the message is built.
	 */
	public static String getFolderNameForType(FolderType t) {
		if (t == FolderType.Drafts) {
			return Strings.drafts();
		}
		if (t == FolderType.Outbox) {
			return Strings.outbox();
		}
		if (t == FolderType.Sent) {
			return Strings.sent();
		}
		if (t == FolderType.SentUploadQueue) {
			return Strings.sentUploadQueue();
		}
		if (t == FolderType.Trash) {
			return Strings.trash();
		}
		if (t == FolderType.Dispositions) {
			return Strings.get("Dispositions");
		}
		if (t == FolderType.PendingDelete) {
			return Strings.pendingDelete();
		}
		if (t == FolderType.Archive) {
			return Strings.archive();
		}

		throw new RuntimeException("Unknown folder type : " + t.toString());
	}

	/**
	 * Splits on "/" and keeps the last piece, so "Projects/Work" gives "Work" and a name without
	 * "/" is returned whole.
	 */
	public static String getLastPathSegment(String folderName) {
		String[] pathSegments = folderName.split("/");
		String label = pathSegments[pathSegments.length - 1];
		return label;
	}
}
