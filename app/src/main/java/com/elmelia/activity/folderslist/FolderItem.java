/*
 * Mutable row model for the folders screen, built by four static factories from recent folders,
 * bookmarks, folder summaries or special folder types. Each factory sets only the fields its
 * source supplies, so the rest keep Java defaults (null, 0, false). Recent-folder and bookmark
 * items are visible, not hidden, of type Etc and not special. Special-type items are marked
 * special and keep their given type.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.MessageSummary;
import com.elmelia.checks.FolderNames;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.recentfolders.RecentFolder;

public class FolderItem {
	public String email;

	public int id;
	public String path;
	public Bookmark bookmark;

	public FolderType folderType;

	public String name;
	public boolean syncable;
	public boolean hidden;
	public boolean visible;

	public boolean special;

	public boolean hasUnread;
	public boolean hasFlagged;
	public String fallbackName;
	public String fullName;
	public boolean bookmarked;
	public long timestamp;
	public int iconId;
	public String defaultPath;

	/**
	 * The name comes from the recent folder's key, and id and bookmark stay unset.
	 */
	public static FolderItem fromAccountFolder(RecentFolder folder) {
		FolderItem item = new FolderItem();
		item.email = folder.email;
		item.path = folder.path;
		item.name = folder.getKey();
		item.hidden = false;
		item.visible = true;
		item.folderType = FolderType.Etc;
		item.special = false;
		return item;
	}

	public static FolderItem fromBookmark(Bookmark bookmark) {
		FolderItem item = new FolderItem();
		item.email = bookmark.email;
		item.bookmark = bookmark;
		item.id = bookmark.id;
		item.path = bookmark.path;
		item.name = bookmark.name;
		item.hidden = false;
		item.visible = true;
		item.folderType = FolderType.Etc;
		item.special = false;
		return item;
	}

	/**
	 * Copies the summary's fields across under different names: label becomes path, value becomes
	 * name, and visible, checked and enabled feed syncable, hidden and visible. folderType stays
	 * null.
	 */
	public static FolderItem fromFolderInfo(String accountEmail, MessageSummary folder) {
		FolderItem item = new FolderItem();
		item.email = accountEmail;
		item.path = folder.label;
		item.name = folder.value;
		item.syncable = folder.visible;
		item.hidden = folder.checked;
		item.visible = folder.enabled;

		// Options are looked up by account and label. When none exist, hasUnread and hasFlagged
		// stay false.
		FolderOptions options = FolderOptions.getOptions(accountEmail, folder.label);
		if (options != null) {
			item.hasUnread = options.isOffline;
			item.hasFlagged = options.isSubscribed;
		}

		return item;
	}

	public static FolderItem fromSpecialType(String accountEmail, FolderType type) {
		FolderItem item = new FolderItem();

		// Five types get a fixed FolderNames path and the account email. Every other type, Drafts
		// or Outbox for example, reaches the last branch, which takes the path from the
		// LocalFolders key and leaves email null.
		if (type == FolderType.Trash) {
			item.email = accountEmail;
			item.path = FolderNames.DRAFTS_FOLDER_PATH;
		} else if (type == FolderType.Snoozed) {
			item.email = accountEmail;
			item.path = FolderNames.SPAM_FOLDER_PATH;
		} else if (type == FolderType.PendingDelete) {
			item.email = accountEmail;
			item.path = FolderNames.SENT_FOLDER_PATH;
		} else if (type == FolderType.Dispositions) {
			item.email = accountEmail;
			item.path = FolderNames.TRASH_FOLDER_PATH;
		} else if (type == FolderType.Archive) {
			item.email = accountEmail;
			item.path = FolderNames.OUTBOX_FOLDER_PATH;
		} else {
			item.path = ServiceLocator.get(LocalFolders.class).getFolder(type).getKey();
		}

		item.name = typeDisplayName(type);
		item.hidden = false;
		item.visible = true;
		item.folderType = type;
		item.special = true;
		return item;
	}

	private static String typeDisplayName(FolderType folderType) {
		return com.elmelia.models.FolderNames.getFolderName(folderType);
	}
}
