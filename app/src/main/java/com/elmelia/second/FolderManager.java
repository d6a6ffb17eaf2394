/*
 * Serves folder requests for one account from the local FolderDao store, and moves messages
 * through OfflineMessageStore. listFolders reads every folder record and skips root entries. It
 * turns the rest into MessageSummary items linked by parent path, then fills each item's color
 * with a slash-joined full path before wrapping the array in a hierarchy request. The create,
 * children, delete and rename operations each act on FolderRecord rows and answer with a Task
 * built by MailRequests.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.MessageRows;
import com.elmelia.MessageSummary;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.FolderDao;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;
import java.util.Map;

public class FolderManager {
	private String account;
	private FolderDao labelStore;
	private OfflineMessageStore mailStore;

	public FolderManager(String account) {
		this.account = account;
		labelStore = ServiceLocator.get(FolderDao.class);
		mailStore = ServiceLocator.get(OfflineMessageStore.class);
	}

	/**
	 * Top items are those whose group, the parent's path, equals "/". Each top item's own value
	 * becomes its full path, and recursion then fills its descendants. Items that no top item can
	 * reach keep color unset.
	 */
	private void buildFullPaths(List<MessageSummary> list) {
		for (MessageSummary item : list) {
			if (CommonHelpers.equalsNullable(item.group, "/")) {
				item.color = item.value;
				buildChildPaths(list, item);
			}
		}
	}

	/**
	 * Children are the items whose group equals the parent's icon, which is the parent's own path.
	 * For example, a parent color of "Work" and a child value of "Reports" give "Work/Reports"; an
	 * empty parent color gives just the child's value.
	 */
	private void buildChildPaths(List<MessageSummary> list, MessageSummary parent) {
		for (MessageSummary item : list) {
			if (CommonHelpers.equalsNullable(item.group, parent.icon)) {
				String path = "";
				if (CommonHelpers.isNotNullOrEmpty(parent.color)) {
					path += parent.color + "/";
				}
				item.color = path + item.value;
				buildChildPaths(list, item);
			}
		}
	}

	/**
	 * Removes children depth-first before the folder itself, passing each child's path as its id,
	 * so nested folders are deleted bottom up.
	 */
	private void deleteLabel(String labelId) {
		List<FolderRecord> children = labelStore.getChildren(account, labelId);
		for (FolderRecord child : children) {
			deleteLabel(child.path);
		}
		labelStore.removeFolder(account, labelId);
	}

	public Task listFolders() {
		List<FolderRecord> folders = labelStore.getFolders(account);

		// Maps record id to path, so each record's parentId can be turned into its parent's path
		// below.
		Map<Integer, String> idToPath = CommonHelpers.newHashMap();
		for (FolderRecord f : folders) {
			idToPath.put(f.id, f.path);
		}

		List<MessageSummary> list = CommonHelpers.newArrayList();
		for (FolderRecord f : folders) {
			// Root records produce no item, but their children still name them through group,
			// which is how buildFullPaths finds the top level.
			if (FolderNames.isRootFolderId(f.path)) {
				continue;
			}

			MessageSummary info = new MessageSummary();
			if (FolderNames.isLocalFolder(f.path)) {
				info.value = Strings.localFolderName();
			} else if (FolderNames.isRootFolderId(f.path)) {
				info.value = "/";
			} else if (FolderNames.isStandardFolder(f.path)) {
				info.value = Strings.specialFolderName();
			} else {
				info.value = f.name;
			}

			// icon holds the folder's own path and group holds its parent's path. Map.get gives
			// null when no record has that parentId.
			info.icon = idToPath.get(f.id);
			info.group = idToPath.get(f.parentId);
			info.tooltip = "/";
			list.add(info);
		}

		buildFullPaths(list);

		return MailRequests.getFoldersHierarchyRequest(MessageSummary.toArray(list));
	}

	/**
	 * The new folder's path is a fresh value from AppHelper.newUuid and its name is o.uid. It is
	 * saved under the parent given in o.tag, and the response carries the new path.
	 */
	public Task createFolder(Task o) {
		String path = AppHelper.newUuid();

		FolderRecord f = new FolderRecord();
		f.email = account;
		f.path = path;
		f.name = o.uid;
		f.canHoldFolders = true;
		f.canHoldMessages = true;
		f.hasFolders = false;

		labelStore.save(o.tag, f);

		return MailRequests.createFolderRequest(path);
	}

	public Task getFolderContents(String folder) {
		List<FolderRecord> children = labelStore.getChildren(account, folder);
		return MailRequests.getFoldersRequest(folder, MessageRows.toRows(children));
	}

	public void addMessagesToLabel(String sourceFolderId, String targetLabelId, String[] uids) {
		mailStore.moveMessages(account, sourceFolderId, targetLabelId, uids);
	}

	public Task deleteFolder(Task o) {
		deleteLabel(o.tag);

		return MailRequests.deleteFolderRequest();
	}

	/**
	 * The folder is found by parent o.tag and current name o.uid, then given o.text as its name.
	 * Its path is unchanged, so references by path stay valid.
	 */
	public Task renameFolder(Task o) {
		FolderRecord f = labelStore.findFolderByName(account, o.tag, o.uid);
		f.name = o.text;
		labelStore.insert(f);

		return MailRequests.renamedFolderRequest(f.path);
	}
}
