/*
 * Runnable that passes a task's error object to the presenter's onLoadFinished when run;
 * MessageLoadCallback posts it.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;

class MessageDisplayTask implements Runnable {
	private final Task message;
	final MessageLoadCallback callback;

	MessageDisplayTask(MessageLoadCallback callback, Task message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.presenter.onLoadFinished(message.error);
	}
}
