/*
 * Forwards task change events by handing a TaskRunnable to runOnUi, which hides the spam plugin.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.tasks.TaskEvents;

class TaskListener implements TaskEvents {
	final MessagesListFragment owner;

	TaskListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.runOnUi(new TaskRunnable(this));
	}
}
