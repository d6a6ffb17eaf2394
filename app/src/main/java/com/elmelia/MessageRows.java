package com.elmelia;

import com.elmelia.offline2.FolderRecord;

import java.util.List;

/**
 * Folder records as the rows a folder listing carries: label the path, value the name, checked,
 * enabled and visible whether it can hold folders, can hold messages and has folders (the reverse
 * of RemoteHierarchySync's reading).
 */
public class MessageRows {

	public static MessageSummary[] toRows(List<FolderRecord> folders) {
		MessageSummary[] rows = new MessageSummary[folders.size()];
		for (int i = 0; i < rows.length; i++) {
			FolderRecord f = folders.get(i);
			MessageSummary row = new MessageSummary();
			row.label = f.path;
			row.value = f.name;
			row.checked = f.canHoldFolders;
			row.enabled = f.canHoldMessages;
			row.visible = f.hasFolders;
			rows[i] = row;
		}
		return rows;
	}

	/**
	 * The same rows from the folder options a folder listing of the 002 sessions carries (folderId,
	 * displayName; hidden, locked and pinned as can hold folders, can hold messages, has folders).
	 */
	public static MessageSummary[] fromOptions(FolderOption[] options) {
		MessageSummary[] rows = new MessageSummary[options == null ? 0 : options.length];
		for (int i = 0; i < rows.length; i++) {
			MessageSummary row = new MessageSummary();
			row.label = options[i].folderId;
			row.value = options[i].displayName;
			row.checked = options[i].hidden;
			row.enabled = options[i].locked;
			row.visible = options[i].pinned;
			rows[i] = row;
		}
		return rows;
	}
}
