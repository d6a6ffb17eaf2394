/*
 * Performs folder operations for a single account against two services fetched from ServiceLocator
 * at construction. Listing, creating, renaming and deleting folders go to FolderDatabase, while
 * moving messages goes to OfflineMessageStore. Results are wrapped in Task objects through
 * MailTaskFactory.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.FolderOption;
import com.elmelia.FolderHierarchy;
import com.elmelia.Task;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderInfo;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class FolderOperations {
	
	private List<String> uids;
	private String accountId;
	private FolderDatabase dataStore;
	private OfflineMessageStore remoteStore;

	public FolderOperations(String accountId) {
		this.accountId = accountId;
		this.uids = CollectionUtils.asList(new String[] { accountId });
		this.dataStore = ServiceLocator.get(FolderDatabase.class);
		this.remoteStore = ServiceLocator.get(OfflineMessageStore.class);
	}

	public Task listMessages(String path) {
		List<FolderInfo> list = dataStore.listFolders(accountId, path);
		FolderOption[] folders = FolderHierarchy.fromFolders(list);
		return MailTaskFactory.getFolders(path, folders);
	}

	public void store(String srcFolder, String dstFolder, String[] uids) {
		remoteStore.moveMessages(accountId, srcFolder, dstFolder, uids);
	}

	public Task create(Task task) {
		// The path is a fresh UUID rather than something built from the name, so a later rename
		// leaves the path unchanged; task.tag names the parent.
		String path = MailUtils.newUuid();
		FolderInfo folder = new FolderInfo();
		folder.email = accountId;
		folder.path = path;
		folder.name = task.name;
		folder.canHoldFolders = true;
		folder.canHoldMessages = true;
		folder.hasFolders = false;

		dataStore.addFolder(task.tag, folder);

		return MailTaskFactory.createFolder(path);
	}

	public Task delete(Task task) {
		// Deletion is depth-first: with A containing B containing C, C is removed first, then B,
		// then A.
		deleteRecursive(task.tag);
		return MailTaskFactory.deleteFolder();
	}

	public Task rename(Task task) {
		// The folder is found by parent path and old name; only its name changes, and the returned
		// task carries the unchanged path.
		FolderInfo folder = dataStore.findByName(accountId, task.tag, task.name);
		folder.name = task.newName;
		dataStore.updateFolder(folder);
		return MailTaskFactory.createFolderNamed(folder.path);
	}

	private void deleteRecursive(String parentPath) {
		List<FolderInfo> folders = dataStore.listFolders(accountId, parentPath);
		for (FolderInfo folderInfo : folders) {
			deleteRecursive(folderInfo.path);
		}
		dataStore.removeFolder(accountId, parentPath);
	}
}
