/*
 * Filters attachment-preload callbacks by account through the owner's matchesFolder, then posts
 * the matching ones as small Runnable tasks through the owner's runOnUiThread.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.attachments.preload.PreloadProgressListener;

class AttachmentsEventForwarder implements PreloadProgressListener {
	final MessageListEvents owner;

	AttachmentsEventForwarder(MessageListEvents owner) {
		this.owner = owner;
	}

	@Override
	public void onEmailStarted(String accountName) {
		if (!owner.matchesFolder(accountName)) {
			return;
		}

		// Started, progress and finished each post their own task class, and those tasks reach the
		// listener back through this forwarder's owner field.
		owner.runOnUiThread(new ShowAttachmentsPreloadingTask(this));
	}

	@Override
	public void onProgress(String accountName, int progress, int max) {
		if (!owner.matchesFolder(accountName)) {
			return;
		}

		owner.runOnUiThread(new ShowAttachmentsProgressTask(this, progress, max));
	}

	@Override
	public void onEmailFinished(String accountName) {
		if (!owner.matchesFolder(accountName)) {
			return;
		}

		owner.runOnUiThread(new HideAttachmentsPreloadingTask(this));
	}
}
