/*
 * Holds one row of the folder list, built from a server folder, a bookmark, a recent folder or a
 * fixed folder type. Each factory fills only the fields its source provides, so the rest keep Java
 * defaults: null references, 0 and false.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.FolderOption;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.recent.RecentFolder;

public class FolderItem {
	public String account;
	public String path;
	public String name;
	/**
	 * Set only by fromBookmark. Its id field is what deleteFolder passes to BookmarkCache.delete.
	 */
	public Bookmark bookmark;
	public int id;
	public boolean hasSubfolders;
	public boolean hidden;
	public boolean selectable;
	public FolderType type;
	/**
	 * True only for items from fromType. The context menu then leaves out entries that change the
	 * folder.
	 */
	public boolean isSpecial;
	public boolean isNew;
	public boolean isFlagged;

	/**
	 * Copies the folder's fields as shown and adds flags from an AccountEntry when one exists for
	 * this account and folder. When none exists, isNew and isFlagged stay false. type and bookmark
	 * stay null.
	 */
	public static FolderItem fromFolder(String account, FolderOption folder) {
		FolderItem item = new FolderItem();
		item.account = account;
		item.path = folder.folderId;
		item.name = folder.displayName;
		item.hasSubfolders = folder.pinned;
		item.hidden = folder.hidden;
		item.selectable = folder.locked;

		AccountEntry entry = AccountEntry.find(account, folder.folderId);
		if (entry != null) {
			item.isNew = entry.deleted;
			item.isFlagged = entry.hidden;
		}
		return item;
	}

	public static FolderItem fromBookmark(Bookmark bookmark) {
		FolderItem item = new FolderItem();
		item.account = bookmark.email;
		item.bookmark = bookmark;
		item.id = bookmark.id;
		item.path = bookmark.path;
		item.name = bookmark.name;
		item.hidden = false;
		item.selectable = true;
		item.type = FolderType.Etc;
		item.isSpecial = false;
		return item;
	}

	public static FolderItem fromSearch(RecentFolder folder) {
		FolderItem item = new FolderItem();
		item.account = folder.email;
		item.path = folder.path;
		item.name = folder.getDisplayName();
		item.hidden = false;
		item.selectable = true;
		item.type = FolderType.Etc;
		item.isSpecial = false;
		return item;
	}

	/**
	 * The four types listed get fixed FolderNames paths and the account. Any other type takes its
	 * path from FolderFactory and leaves account null. Every item made here is special, selectable
	 * and labelled by its type.
	 */
	public static FolderItem fromType(String account, FolderType type) {
		FolderItem item = new FolderItem();
		if (type == FolderType.Trash) {
			item.account = account;
			item.path = FolderNames.TRASH_PATH;
		} else if (type == FolderType.PendingDelete) {
			item.account = account;
			item.path = FolderNames.PENDING_DELETE_PATH;
		} else if (type == FolderType.Dispositions) {
			item.account = account;
			item.path = FolderNames.DISPOSITIONS_PATH;
		} else if (type == FolderType.Archive) {
			item.account = account;
			item.path = FolderNames.ARCHIVE_PATH;
		} else {
			item.path = ServiceLocator.get(FolderFactory.class).forType(type).getPath();
		}
		item.name = typeLabel(type);
		item.hidden = false;
		item.selectable = true;
		item.type = type;
		item.isSpecial = true;
		return item;
	}

	private static String typeLabel(FolderType fType) {
		String label = com.elmelia.models.FolderTypeNames.getFolderNameForType(fType);
		return label;
	}
}
