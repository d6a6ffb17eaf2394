/*
 * Builds one FolderItem per special folder type for the account at construction and appends them
 * to a list on request. Modes 1 and 3 leave them out entirely.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.models.FolderType;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SpecialFolders {
	private FolderItem drafts;
	private FolderItem outbox;
	private FolderItem sent;
	private FolderItem sentUploadQueue;
	private FolderItem snoozed;
	private FolderItem pendingDelete;
	private FolderItem dispositions;
	private FolderItem archive;
	private FolderItem trash;

	private String accountEmail;
	private int mode;

	public SpecialFolders(String accountEmail, int mode) {
		this.accountEmail = accountEmail;

		this.mode = mode;
		drafts = createFolder(FolderType.Drafts);
		outbox = createFolder(FolderType.Outbox);
		sent = createFolder(FolderType.Sent);
		sentUploadQueue = createFolder(FolderType.SentUploadQueue);
		trash = createFolder(FolderType.Trash);
		pendingDelete = createFolder(FolderType.PendingDelete);
		dispositions = createFolder(FolderType.Dispositions);
		archive = createFolder(FolderType.Archive);
		snoozed = createFolder(FolderType.Snoozed);
	}

	private FolderItem createFolder(FolderType type) {
		return FolderItem.fromSpecialType(accountEmail, type);
	}

	/**
	 * The same item instances go into every list, so a change made through one list shows in all
	 * of them. The order is fixed. The upload queue item comes last, and only when the account
	 * preferences, reloaded on each call, report a sent folder.
	 */
	public void addFolders(List<FolderItem> list) {
		if (mode == 1 || mode == 3) {
			return;
		}

		list.add(trash);

		list.add(drafts);
		list.add(outbox);
		list.add(sent);

		list.add(pendingDelete);
		list.add(dispositions);
		list.add(archive);

		list.add(snoozed);

		AccountPreferences prefs = AccountPreferences.load(accountEmail);
		if (prefs.hasSentFolder()) {
			list.add(sentUploadQueue);
		}
	}
}
