/*
 * Walks an account's folder tree level by level and applies the difference between server folders
 * and stored rows to the folder database. syncHierarchy first writes a root row for "/", then
 * recurses from "/" down to the given depth. At each level it clears cached messages and deletes
 * rows the server no longer lists, adds new folders, and updates changed ones. Subclasses supply
 * fetchFolders for a single path.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderInfo;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

public abstract class FolderHierarchySync {

	protected String accountName;
	protected FolderDatabase folderStore;
	private MessageCacheUpdater folderCache;

	public FolderHierarchySync(String accountName) {
		this.accountName = accountName;
		this.folderStore = ServiceLocator.get(FolderDatabase.class);
		folderCache = ServiceLocator.get(MessageCacheUpdater.class);
	}

	public void syncHierarchy(int depth) throws Exception {
		Track.it("Sync hierarchy", "Sync");

		saveRootFolder();

		prepare(depth);

		// With depth 1 only the root's children are synced, because each recursive call then gets
		// depth 0 and returns at once.
		syncLevel("/", 0, depth);
	}

	private void syncLevel(String path, int level, int depth) throws Exception {
		if (depth <= 0) {
			return;
		}

		ArrayList<FolderInfo> serverFolders = fetchFolders(path);

		List<FolderInfo> oldFolders = listFolders(path);

		// onlyLeft holds folders found only in storage, onlyRight holds those found only on the
		// server, and changedKeys holds keys present on both sides that the diff marks as changed.
		GenericDiff<FolderInfo, FolderInfo> diff = Differ.diffMessages(oldFolders, serverFolders);

		for (FolderInfo folderInfo : diff.onlyRight) {
			// New folders sit one level below the path being synced; for example, children of "/"
			// (level 0) get level 1.
			folderInfo.level = level + 1;
		}

		// A stored folder whose path equals this fixed key is never deleted here, even when the
		// server omits it. When no folder matches, remove(null) leaves the list unchanged.
		diff.onlyLeft.remove(findFolder(diff.onlyLeft, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}"));

		storeFolders(diff.onlyLeft);
		saveFolders(path, diff.onlyRight);
		applyChanges(diff);

		// Recurses into every folder the server lists at this level, new or already stored, with
		// one less depth each time.
		for (FolderInfo folder : serverFolders) {
			syncLevel(folder.path, level + 1, depth - 1);
		}
	}

	private FolderInfo findFolder(List<FolderInfo> folders, String value) {
		for (FolderInfo folder : folders) {
			if (StringUtils.equals(folder.path, value)) {
				return folder;
			}
		}
		return null;
	}

	private void saveRootFolder() {
		FolderInfo root = new FolderInfo();
		root.email = accountName;
		root.path = "/";
		root.name = null;
		root.hasFolders = true;
		folderStore.addFolder(null, root);
	}

	private List<FolderInfo> listFolders(String path) throws MessagingException {
		return folderStore.listFolders(accountName, path);
	}

	private void saveFolders(String path, ArrayList<FolderInfo> serverFolders) {
		for (FolderInfo folder : serverFolders) {
			folderStore.addFolder(path, folder);
		}
	}

	private void applyChanges(GenericDiff<FolderInfo, FolderInfo> diff) {
		for (String key : diff.changedKeys) {
			FolderInfo fLeft = diff.leftMap.get(key);
			FolderInfo fRight = diff.rightMap.get(key);
			// The server copy has no database identity, so the stored id and parent id are copied
			// over before the update.
			fRight.id = fLeft.id;
			fRight.parentId = fLeft.parentId;
			folderStore.updateFolder(fRight);
		}
	}

	private void storeFolders(ArrayList<FolderInfo> folders) {
		if (folders.size() == 0) {
			return;
		}

		// The messages are found through their folder rows, so they go before the folders.
		for (FolderInfo folder : folders) {
			// The folder cache is cleared for every folder before the folder rows are deleted.
			folderCache.clearFolder(accountName, folder.path);
		}

		folderStore.deleteFolders(accountName, folders);
	}

	private void prepare(int depth) {
	}

	abstract protected ArrayList<FolderInfo> fetchFolders(String string) throws Exception;
}
