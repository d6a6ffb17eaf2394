/*
 * Rewrites stored folder references into path-plus-name form for one account. updateAll first
 * handles the sent, trash and spam settings in AccountPreferences, then every cached bookmark.
 * mapFolder decides whether an entry needs rewriting and computes its new path and name. Only
 * entries that changed are saved.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.preferences.AccountPreferences;

import javax.mail.MessagingException;

public class FolderRemapper {
	private String account;
	private MailOperations accountData;
	private BookmarkCache bookmarks;

	public FolderRemapper(String account, MailOperations accountData) {
		this.account = account;
		this.accountData = accountData;
		bookmarks = ServiceLocator.get(BookmarkCache.class);
	}

	public void updateAll() throws MessagingException {
		updateAccountFolders();
		updateBookmarks();
	}

	private void updateBookmarks() throws MessagingException {
		for (Bookmark bookmark : bookmarks.getBookmarks()) {
			RemappedFolder remappedFolder = mapFolder(bookmark.path, bookmark.name);
			if (remappedFolder != null) {
				bookmark.path = remappedFolder.path;
				bookmark.name = remappedFolder.name;
				bookmarks.saveBookmark(bookmark);
			}
		}
	}

	private void updateAccountFolders() throws MessagingException {
		boolean dirty = false;
		AccountPreferences accountPreferences = AccountPreferences.load(account);
		RemappedFolder remappedFolder;

		remappedFolder = mapFolder(accountPreferences.sentFolder, accountPreferences.sentName);
		if (remappedFolder != null) {
			dirty = true;
			accountPreferences.sentFolder = remappedFolder.path;
			accountPreferences.sentName = remappedFolder.name;
		}

		remappedFolder = mapFolder(accountPreferences.trashFolder, accountPreferences.trashName);
		if (remappedFolder != null) {
			dirty = true;
			accountPreferences.trashFolder = remappedFolder.path;
			accountPreferences.trashName = remappedFolder.name;
		}

		remappedFolder = mapFolder(accountPreferences.spamFolder, accountPreferences.spamName);
		if (remappedFolder != null) {
			dirty = true;
			accountPreferences.spamFolder = remappedFolder.path;
			accountPreferences.spamName = remappedFolder.name;
		}

		// Preferences are saved once, and only when at least one of the three folders was
		// remapped.
		if (dirty) {
			accountPreferences.save();
		}
	}

	private RemappedFolder mapFolder(String folder, String name) throws MessagingException {
		RemappedFolder r = null;
		// A null name marks an entry still to be remapped, and inbox, local and special folders
		// are left alone; after remapping the name holds the last path segment, so a later run
		// skips the entry as long as that segment is non-null.
		if (folder != null && !FolderNames.isInboxId(folder) && !FolderNames.isLocalOrSpecial(folder) && name == null) {
			r = new RemappedFolder();
			r.path = FolderNames.joinWithFolderSeparator(folder, accountData);
			r.name = com.elmelia.models.FolderNames.getLastSegment(folder);
		}
		return r;
	}

}
