/*
 * Records when and where the last list load landed: onLoaded stamps the time, stores the task's
 * position and folderCache, then notifies the activity's LoadStateListener.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.EventRouter;
import com.jalnetor.commons.Timestamps;
import com.elmelia.AccountDescriptor;
import com.elmelia.Task;

public class MessageLoadState {
	/**
	 * MessageLoader reads this as the base for turning a page result into a cache index.
	 */
	public int messageNo;
	public long loadedAt;
	public AccountDescriptor sort;
	private EventRouter activity;

	public MessageLoadState(EventRouter activity, String accountName, String folderName) {
		this.activity = activity;
	}

	public void onLoaded(Task task) {
		loadedAt = Timestamps.now();
		messageNo = task.position;
		sort = task.folderCache;

		notifyLoaded();
	}

	private void notifyLoaded() {
		activity.get(LoadStateListener.class).onLoaded();
	}
}
