package com.elmelia.operations;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.foldermove.FolderMover;
import com.elmelia.models.FolderOperations;

/**
 * Moves and deletes messages of one account for the messages list.
 */
public class MessageMover extends FolderMover {
	private FolderOperations accountModel;

	public MessageMover(UiHost host, String account, FolderOperations accountModel, EventBus eventBus) {
		super(host, account, accountModel, eventBus);
		this.accountModel = accountModel;
	}

	public void move(String[] uids, String path) {
		setFoldersAndMoveTo(uids, path);
	}

	/**
	 * after runs once the delete task has finished.
	 */
	public void delete(String[] uids, final Runnable after, boolean notify, boolean clone) {
		accountModel.deleteMessages(uids, SyncPolicy.BasedOnPreferences, new BaseListener() {
			@Override
			public void onNotification(Task task) {
				if (after != null) {
					after.run();
				}
			}
		});
	}
}
