/*
 * Result listener for presenter loads. Only a task with an error is posted through the activity's
 * postToUi as a MessageDisplayTask, and tasks without an error cause no call.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class MessageLoadCallback implements ResultListener {
	final MessageListPresenter2 presenter;

	MessageLoadCallback(MessageListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResult(Task task) {
		if (task.error != null) {
			presenter.activity.postToUi(new MessageDisplayTask(this, task));
		}
	}
}
