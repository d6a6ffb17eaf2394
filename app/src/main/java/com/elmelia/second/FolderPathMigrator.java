/*
 * Converts folder references into the form returned by FolderNames.toNewPath, and takes the
 * display name from the path before conversion. migrate handles account preferences first and
 * bookmarks second, and both go through resolvePath, which returns null for entries to leave
 * alone. Preferences are saved once, and only if at least one of the sent, trash or spam entries
 * changed. Each changed bookmark is saved on its own.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.checks.FolderNames;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderPaths;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import javax.mail.MessagingException;

/**
 * Migrates folder paths and names stored in account preferences and bookmarks.
 */
public class FolderPathMigrator {
	/**
	 * Pairs a converted path with the name derived from the path before conversion.
	 */
	private static class ResolvedFolderPath {
		String folder;
		String name;
	}

	private BookmarkCache bookmarkStore;
	private String account;
	private MailOperations accountFolders;

	public FolderPathMigrator(String account, MailOperations accountFolders) {
		this.account = account;
		this.accountFolders = accountFolders;
		bookmarkStore = ServiceLocator.get(BookmarkCache.class);
	}

	/**
	 * Null means skip: no folder, a local or virtual folder, or a name that is already set.
	 * Because a set name causes a skip, an entry that earlier received a non-null name is not
	 * converted a second time.
	 */
	private ResolvedFolderPath resolvePath(String folder, String name) throws MessagingException {
		if (folder == null) {
			return null;
		}

		if (FolderNames.isLocalFolder(folder)) {
			return null;
		}

		if (FolderNames.isVirtualFolder(folder)) {
			return null;
		}

		if (name != null) {
			return null;
		}

		ResolvedFolderPath r = new ResolvedFolderPath();
		r.folder = FolderNames.toNewPath(folder, accountFolders);
		// The name is read from the path before conversion, not from r.folder.
		r.name = FolderPaths.getName(folder);
		return r;
	}

	private void migrateBookmarks() throws MessagingException {
		List<Bookmark> list = bookmarkStore.getBookmarks();
		for (Bookmark bookmark : list) {
			ResolvedFolderPath r = resolvePath(bookmark.path, bookmark.name);
			if (r != null) {
				bookmark.path = r.folder;
				bookmark.name = r.name;
				bookmarkStore.saveBookmark(bookmark);
			}
		}
	}

	private void migratePreferences() throws MessagingException {
		AccountPreferences s = AccountPreferences.load(account);
		// Set by any of the three blocks below so AccountPreferences is written at most once.
		boolean save = false;

		{
			ResolvedFolderPath r = resolvePath(s.sentFolder, s.sentName);
			if (r != null) {
				s.sentFolder = r.folder;
				s.sentName = r.name;
				save = true;
			}
		}

		{
			ResolvedFolderPath r = resolvePath(s.trashFolder, s.trashName);
			if (r != null) {
				s.trashFolder = r.folder;
				s.trashName = r.name;
				save = true;
			}
		}

		{
			ResolvedFolderPath r = resolvePath(s.spamFolder, s.spamName);
			if (r != null) {
				s.spamFolder = r.folder;
				s.spamName = r.name;
				save = true;
			}
		}

		if (save) {
			s.save();
		}
	}

	public void migrate() throws MessagingException {
		migratePreferences();
		migrateBookmarks();
	}
}
