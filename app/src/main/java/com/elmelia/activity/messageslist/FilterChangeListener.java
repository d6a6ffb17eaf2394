/*
 * Forwards a finished task to the host fragment's refresh controller, dropping the result once the
 * host reports it is destroyed.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.tasks.TaskListener;

class FilterChangeListener implements TaskListener {
	final MessagesListFragment host;

	FilterChangeListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onTask(Task result) {
		if (!host.isDestroyed()) {
			host.refreshController.onTaskResult(result);
		}
	}
}
