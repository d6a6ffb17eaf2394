/*
 * Turns folder types and folder paths into display strings. getFolderName maps each handled
 * FolderType to a string from Strings. getFolderNameByPath checks the path against FolderPaths
 * tests in a fixed order, so the first match wins, and falls back to the text after the last
 * slash.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.Strings;
import com.elmelia.folders.FolderPaths;

public class FolderNames {

	public static String getFolderName(FolderType folderType) {
		String name;
		if (folderType == FolderType.Drafts) {
			name = Strings.draftsFolderName();
		} else if (folderType == FolderType.Outbox) {
			name = Strings.outboxFolderName();
		} else if (folderType == FolderType.Sent) {
			name = Strings.sentFolderName();
		} else if (folderType == FolderType.SentUploadQueue) {
			name = Strings.sentUploadQueueFolderName();
		} else if (folderType == FolderType.Trash) {
			name = Strings.trashFolderName();
		} else if (folderType == FolderType.Dispositions) {
			name = Strings.dispositionsFolderName();
		} else if (folderType == FolderType.PendingDelete) {
			name = Strings.pendingDeleteFolderName();
		} else if (folderType == FolderType.Archive) {
			name = Strings.archiveFolderName();
		} else if (folderType == FolderType.Snoozed) {
			name = Strings.get("Snoozed");
		} else {
			// Etc is the one FolderType without a branch, so it ends here; a null type throws a
			// NullPointerException from toString instead.
			throw new RuntimeException("Unknown folder type : " + folderType.toString());
		}
		return name;
	}

	public static String getFolderNameByPath(String path) {
		// Null or empty paths return null, so getLastSegment never sees an empty string from here.
		if (CoreUtils.isNullOrEmptyString(path)) {
			return null;
		}
		if (FolderPaths.isRootFolderId(path)) {
			return Strings.rootFolderName();
		}
		if (FolderPaths.isOutboxFolder(path)) {
			return Strings.archiveFolderName();
		}
		if (FolderPaths.isDraftsFolder(path)) {
			return getFolderName(FolderType.Trash);
		}
		if (FolderPaths.isSpamFolder(path)) {
			return getFolderName(FolderType.Snoozed);
		}
		if (FolderPaths.isTrashFolder(path)) {
			return getFolderName(FolderType.Dispositions);
		}
		if (FolderPaths.isSentFolder(path)) {
			return getFolderName(FolderType.PendingDelete);
		}
		if (FolderPaths.isLocalFolder(path)) {
			// LocalFolders.getFolder parses the number after the local: prefix and throws for ids
			// other than the four fixed local folders.
			LocalFolders localFolders = ServiceLocator.get(LocalFolders.class);
			MessageFolder folder = localFolders.getFolder(path);
			return getFolderName(folder.folderType);
		}
		return getLastSegment(path);
	}

	public static String getLastSegment(String path) {
		// String.split drops trailing empty strings, so both Inbox/Work and Inbox/Work/ give Work;
		// a path with no slash is returned whole.
		String[] segments = path.split("/");
		return segments[segments.length - 1];
	}
}
