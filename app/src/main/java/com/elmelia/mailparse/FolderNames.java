/*
 * Defines well-known folder ids and answers questions about a folder id: whether it is the inbox,
 * a special folder, a local URI, hidden or removable. Special ids are rooted with the platform
 * file separator when the class loads. Path joining asks the store's type for its separator, and
 * IMAP sessions supply it through their cached inbox folder.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.ProtocolTypes;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.LocalFolders;
import com.elmelia.second.BookmarkFolderProvider;
import com.elmelia.second.EwsStore;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.WebDavStore;
import com.elmelia.second.imap.ImapSession;

import java.io.File;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class FolderNames {
	public final static String PATH_SEPARATOR = "/";

	public static final String INBOX = "INBOX";
	public static final String INBOX_ID = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
	public static final String INBOX_DISPLAY_NAME = "Inbox";

	/**
	 * Each special id gets a leading File.separator through toRootedPath, so on a system whose
	 * separator is "/" it starts with "/".
	 */
	public static final String DRAFTS_FOLDER_ID = toRootedPath("{837AF2C5-5343-4a71-8888-11BD21D62250}");

	public static final String TRASH_FOLDER_ID = toRootedPath("{515E4CAE-5952-489e-A4BD-98A1ED13C9B7}");

	public static final String SENT_FOLDER_ID = toRootedPath("{A18396C8-6AB9-4858-9A25-D53757555537}");

	public static final String JUNK_FOLDER_ID = toRootedPath("{6E4CA170-0C49-408c-99C3-880FD2FE4F54}");

	/** Local views that the offline store lists by message state: pending deletes and receipts. */
	public static final String PENDING_FOLDER_ID = toRootedPath("{649AAB9D-FE32-44b8-B3D0-35AB854C2A53}");

	public static final String RECEIPTS_FOLDER_ID = toRootedPath("{ECF19938-A0F4-4a69-B382-38B546968C63}");

	/**
	 * File.getPath normalises the name first, then one separator is prefixed only when it is
	 * missing, so an already rooted name is returned unchanged.
	 */
	private static String toRootedPath(String fileName) {
		// aaa.txt => /aaa.txt.

		File file = new File(fileName);

		String path = file.getPath();
		if (!path.startsWith(File.separator)) {
			path = File.separator + path;
		}

		return path;
	}

	public static String joinWithFolderSeparator(String folderPathWithoutPostfix, MailOperations store)
			throws MessagingException {
		// The separator is looked up before joinPath checks for null, so a null path with an
		// unsupported store still throws.
		return joinPath(folderPathWithoutPostfix, getSeparatorFor(store));
	}

	public static String joinPath(String firstFolderPath, String child) {
		if (firstFolderPath == null) {
			return null;
		}

		// the leading separator is dropped.
		String path = new File(firstFolderPath).getPath();
		if (path.startsWith(File.separator)) {
			path = path.substring(1);
		}
		String txtWithoutPostfix = StringUtils.append(path, File.separator);
		return StringUtils.append(txtWithoutPostfix, child);
	}

	/**
	 * WebDAV, EWS and POP3 stores use "/" and bookmark providers use "#". IMAP asks the session's
	 * cached inbox folder for its separator char and turns it into a one-character string. Any
	 * other store type throws a RuntimeException.
	 */
	private static String getSeparatorFor(MailOperations store) throws MessagingException {
		if (store instanceof WebDavStore) {
			return PATH_SEPARATOR;
		}

		if (store instanceof EwsStore) {
			return PATH_SEPARATOR;
		}

		if (store instanceof BookmarkFolderProvider) {
			return "#";
		}

		if (store instanceof Pop3Channel) {
			return PATH_SEPARATOR;
		}

		if (store instanceof ImapSession) {
			ImapSession imapSession = (ImapSession) store;
			Folder inboxFolder = imapSession.getFolderCache().acquire("inbox").getFolder(INBOX_ID);
			return inboxFolder.getSeparator() + "";
		}

		throw new RuntimeException("Unexpected type");
	}

	public static boolean isInboxId(String folderId) {
		return StringUtils.isEqual(folderId, INBOX_ID);
	}

	public static boolean isInboxName(String folderName) {
		return StringUtils.isEqual(folderName, INBOX);
	}

	public static boolean isPathSeparator(String folderId) {
		return StringUtils.isEqual(folderId, PATH_SEPARATOR);
	}

	public static boolean isLocalUri(String folderId) {
		// Matches any id that begins with "local:".
		return StringUtils.startsWithAny(folderId, new String[] { "local:" });
	}

	public static boolean isLocalOrSpecial(String folderId) {
		return isSpecialFolder(folderId) || isLocalUri(folderId);
	}

	public static String[] getFullNames(Folder[] folders) {
		// Builds one full name per folder in the same order; a null array throws
		// NullPointerException.
		String[] result = new String[folders.length];
		for (int i = 0; i < folders.length; i++) {
			Folder folder = folders[i];
			result[i] = folder.getFullName();
		}
		return result;
	}

	public static boolean isVisibleFolder(String email, String folderName, boolean isNative) {
		// Native folders always give false; otherwise the result of isHiddenFolder is passed
		// through unchanged.
		return isNative ? false : isHiddenFolder(email, folderName);
	}

	@Deprecated
	public static boolean isHiddenFolder(String aEmail, String aFolderId) {
		// The inbox id and anything under the sent id count as hidden before the account lookup.
		// Otherwise the entry's deleted flag decides, and a missing entry means not hidden.
		if (isInboxId(aFolderId) || isSentFolder(aFolderId)) {
			return true;
		}

		AccountEntry entry = AccountEntry.find(aEmail, aFolderId);
		if (entry != null) {
			return entry.deleted;
		}

		return false;
	}

	public static boolean isRemovableFolder(String aProviderId, String aFolderId) {
		// True only when the provider's cached display name is IMAP according to ProtocolTypes and
		// isHiddenFolder returns false for the folder.
		Boolean b1 = ProtocolTypes.isImap(MailUtils.getDisplayNameOf(aProviderId));

		if (!b1) {
			return false;
		}

		Boolean b2 = isHiddenFolder(aProviderId, aFolderId);

		if (b2) {
			return false;
		}

		return true;
	}

	public static boolean isDraftsFolder(String folderId) {
		// Drafts, sent and junk match by prefix, so paths beneath them also count. Trash, pending
		// and receipts require an exact match.
		return StringUtils.startsWith(folderId, DRAFTS_FOLDER_ID);
	}

	public static boolean isSentFolder(String folderId) {
		return StringUtils.startsWith(folderId, SENT_FOLDER_ID);
	}

	public static boolean isTrashFolder(String folderId) {
		return StringUtils.isEqual(folderId, TRASH_FOLDER_ID);
	}

	public static boolean isCategoryFolder(String folderId) {
		return StringUtils.startsWith(folderId, LocalFolders.getSentId());
	}

	public static boolean isSpecialFolder(String aFolderId) {
		return isDraftsFolder(aFolderId) || isTrashFolder(aFolderId) || isSentFolder(aFolderId);
	}

	public static boolean isArchiveFolder(String aFolderId) {
		return StringUtils.startsWith(aFolderId, LocalFolders.getDraftsId());
	}

	public static boolean isPendingDeleteFolder(String folderId) {
		return StringUtils.isEqual(folderId, PENDING_FOLDER_ID);
	}

	public static boolean isReceiptsFolder(String folderId) {
		return StringUtils.isEqual(folderId, RECEIPTS_FOLDER_ID);
	}

	public static boolean isJunkFolder(String folderId) {
		return StringUtils.startsWith(folderId, JUNK_FOLDER_ID);
	}
}
