package com.elmelia;

import com.elmelia.mailstore.FolderInfo;

import java.util.List;

/**
 * Turns stored folder rows into the folder options a folder list task carries, field for field
 * the reverse of ServerFolderSync.fetchFolders.
 */
public class FolderHierarchy {

	public static FolderOption[] fromFolders(List<FolderInfo> folders) {
		FolderOption[] result = new FolderOption[folders.size()];
		for (int i = 0; i < result.length; i++) {
			FolderInfo folder = folders.get(i);
			FolderOption option = new FolderOption();
			option.folderId = folder.path;
			option.displayName = folder.name;
			option.hidden = folder.canHoldFolders;
			option.locked = folder.canHoldMessages;
			option.pinned = folder.hasFolders;
			result[i] = option;
		}
		return result;
	}
}
