/*
 * Supplies FolderHierarchySync with one level of server folders: it lists the given path on a
 * MailOperations source and copies each FolderOption into a FolderInfo for this account. folderId
 * becomes the path and displayName the name, while hidden, locked and pinned fill canHoldFolders,
 * canHoldMessages and hasFolders.
 */
package com.elmelia.sync;

import com.elmelia.FolderOption;
import com.elmelia.Task;
import com.elmelia.mailstore.FolderInfo;
import com.elmelia.second.MailOperations;

import java.util.ArrayList;

public class ServerFolderSync extends FolderHierarchySync {

	private MailOperations serverFolder;

	public ServerFolderSync(String accountName, MailOperations serverFolder) {
		super(accountName);
		this.serverFolder = serverFolder;
	}

	@Override
	protected ArrayList<FolderInfo> fetchFolders(String path) throws Exception {
		ArrayList<FolderInfo> list = new ArrayList<FolderInfo>();
		for (FolderOption folderOption : serverFolder.listFolders(path, new Task()).items) {
			FolderInfo folder = new FolderInfo();
			folder.email = accountName;
			folder.path = folderOption.folderId;
			folder.name = folderOption.displayName;
			folder.canHoldFolders = folderOption.hidden;
			folder.canHoldMessages = folderOption.locked;
			folder.hasFolders = folderOption.pinned;
			list.add(folder);
		}
		return list;
	}

}
