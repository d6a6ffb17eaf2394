/*
 * Filters message-preload callbacks by account through the owner's matchesFolder. It posts
 * matching ones through runOnUiThread as tasks that show the preload status, update its progress,
 * or hide it.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.cleanup.PreloadProgress;

class RelevantEventForwarder implements PreloadProgress {
	final MessageListEvents owner;

	RelevantEventForwarder(MessageListEvents owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted(String accountName) {
		if (!owner.matchesFolder(accountName)) {
			return;
		}

		owner.runOnUiThread(new ShowPreloadingTask(this));
	}

	@Override
	public void onProgress(String accountName, int progress, int max) {
		if (!owner.matchesFolder(accountName)) {
			return;
		}

		// progress and max are captured in the task now, so each posted task shows the values from
		// its own callback.
		owner.runOnUiThread(new ShowPreloadProgressTask(this, progress, max));
	}

	@Override
	public void onDone(String accountName) {
		if (!owner.matchesFolder(accountName)) {
			return;
		}

		owner.runOnUiThread(new HidePreloadingTask(this));
	}
}
