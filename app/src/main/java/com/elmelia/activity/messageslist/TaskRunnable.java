/*
 * Calls the fragment's hideSpamPlugin through the listener that created it.
 */
package com.elmelia.activity.messageslist;

class TaskRunnable implements Runnable {
	final TaskListener owner;

	TaskRunnable(TaskListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.hideSpamPlugin();
	}
}
