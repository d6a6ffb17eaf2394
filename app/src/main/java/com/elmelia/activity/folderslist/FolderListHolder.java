/*
 * Keeps the latest folder list delivered through a FoldersReceiver subscription on the host and
 * copies it out to callers on demand. Each delivery replaces the list and then fires
 * UpdateListener on the host. updateFlags patches items in place between deliveries.
 */
package com.elmelia.activity.folderslist;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.checks.FolderNames;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderType;

import java.util.List;

/**
 * Holds the folders from the latest FoldersReceiver event. The accountEmail argument is not
 * stored.
 */
public class FolderListHolder {
	private List<FolderItem> folders = newArrayList();
	private EventBus2 eventBus = new EventBus2();
	private ActivityHub host;

	public FolderListHolder(String accountEmail, ActivityHub host) {
		this.host = host;
		subscribe();
	}

	private void subscribe() {
		host.subscribe(eventBus, new FoldersReceiver() {
			@Override
			public void setFolders(List<FolderItem> folders) {
				onFoldersLoaded(folders);
			}
		});
	}

	/**
	 * Clearing first makes each delivery a full replacement. Inbox paths are dropped, and every
	 * kept item is forced to type Etc, overwriting whatever type the sender set.
	 */
	private void replaceFolders(List<FolderItem> list) {
		folders.clear();
		for (FolderItem item : list) {
			if (FolderNames.isInboxName(item.path)) {
				continue;
			}
			item.folderType = FolderType.Etc;
			folders.add(item);
		}
	}

	/**
	 * Every item whose path matches is updated, so duplicate paths all change. With no match the
	 * list stays as it is.
	 */
	public void updateFlags(String path, FolderOptions options) {
		for (FolderItem folder : folders) {
			if (StringUtils.equals(folder.path, path)) {
				folder.hasUnread = options.isOffline;
				folder.hasFlagged = options.isSubscribed;
			}
		}
	}

	public void fillFolders(List<FolderItem> result) {
		result.addAll(folders);
	}

	public void onFoldersLoaded(List<FolderItem> folders) {
		replaceFolders(folders);
		host.fire(UpdateListener.class).onUpdate();
	}
}
