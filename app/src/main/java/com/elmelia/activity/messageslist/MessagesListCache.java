/*
 * Keeps one ListControllerSet and one FolderOperations model per folder id, creating each on first
 * request and reusing it afterwards. The three controllers in a set share that folder's model
 * along with the cache's activity and event bus. Every activity result is forwarded to every set
 * built so far.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.foldermove.ArchiveFolderChooser;
import com.elmelia.foldermove.FolderMover;
import com.elmelia.foldermove.SpamFolderChooser;
import com.elmelia.models.FolderOperations;

import java.util.Map;

public class MessagesListCache {
	// fields
	private Map<String, ListControllerSet> controllers = CoreUtils.newHashMap();
	private Map<String, FolderOperations> models = CoreUtils.newHashMap();
	private UiHost activity;
	private EventBus eventBus;
	private String accountName;
	private String folderName;
	private boolean includeSubfolders;
	private boolean sortOrder;

	public MessagesListCache(UiHost activity, EventBus eventBus,
			String accountName, String folderName, boolean includeSubfolders,
			boolean sortOrder) {
		this.activity = activity;
		this.eventBus = eventBus;
		this.accountName = accountName;
		this.folderName = folderName;
		this.includeSubfolders = includeSubfolders;
		this.sortOrder = sortOrder;
	}

	private ListControllerSet createControllers(String folderId) {
		FolderOperations model = getModel(folderId);

		ListControllerSet set = new ListControllerSet();
		set.styleController = new FolderMover(activity, folderId, model,
				eventBus);
		set.colorController = new SpamFolderChooser(activity, folderId, model,
				eventBus);
		set.textController = new ArchiveFolderChooser(activity, folderId,
				model, eventBus);
		return set;
	}

	/**
	 * Models are keyed by folder id but built from the cache's own account, folder name, subfolder
	 * and sort settings, so every id gets the same values apart from the id itself.
	 */
	private FolderOperations getModel(String folderId) {
		FolderOperations model = models.get(folderId);
		if (model == null) {
			model = new FolderOperations(folderId, accountName, folderName,
					includeSubfolders, sortOrder);
			models.put(folderId, model);
		}
		return model;
	}

	/**
	 * A null lookup means no set exists yet; createControllers then creates or reuses the model
	 * for it.
	 */
	public ListControllerSet getControllers(String folderId) {
		ListControllerSet controllerSet = controllers.get(folderId);
		if (controllerSet == null) {
			controllerSet = createControllers(folderId);
			controllers.put(folderId, controllerSet);
		}
		return controllerSet;
	}

	/**
	 * Each cached set sees each result, in the order mover, archive chooser, spam chooser; folder
	 * ids never requested get nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ListControllerSet set : controllers.values()) {
			set.styleController.handleFolderResult(requestCode, resultCode,
					data);
			set.textController.onResult(requestCode, resultCode, data);
			set.colorController.onResult(requestCode, resultCode, data);
		}
	}
}
