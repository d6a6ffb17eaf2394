/*
 * Holds the latest folder-open snapshot and announces changes on its own EventBus. When the folder
 * was not found, update signals a data refresh and leaves the previous values untouched. Otherwise
 * it stores a new request id, the folder count and the descriptor, then signals a snapshot change.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.Ids;
import com.elmelia.AccountDescriptor;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.helpers.AppHelper;

public class MessageSelection {
	private EventBus events = new EventBus();

	public EventBus getEvents() {
		return events;
	}

	public int requestId;
	public int folderId;
	public AccountDescriptor callback;

	private void notifyUpdated() {
		events.dispatch(SnapshotChangedListener.class).onChanged();
	}

	private void notifyRefresh() {
		events.dispatch(OnDataChangedListener.class).onDataChanged();
	}

	public void update(Task task) {
		if (AppHelper.isFolderNotFound(task.error)) {
			notifyRefresh();
		} else {
			// Each stored snapshot gets a fresh id from Ids.next, so it differs from the one
			// before.
			requestId = Ids.next();
			// The folder's count, as the sessions' open-folder results carry it.
			folderId = task.position;
			callback = task.folderCache;
			notifyUpdated();
		}
	}
}
