package com.elmelia.activity.messageslist;

import com.elmelia.attachments.preload.AttachmentProgress;

/**
 * Uses the same account filter as the preload forwarder. It drives the AttachmentsPreload status
 * type instead of Preload.
 */
class AttachmentsEventForwarder implements AttachmentProgress {
	final MessageListEvents owner;

	AttachmentsEventForwarder(MessageListEvents owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted(String accountName) {
		if (!owner.isForAccount(accountName)) {
			return;
		}

		owner.post(new ShowAttachmentsPreloadingTask(this));
	}

	@Override
	public void onProgress(String accountName, int progress, int max) {
		if (!owner.isForAccount(accountName)) {
			return;
		}

		owner.post(new ShowAttachmentsProgressTask(this, progress, max));
	}

	@Override
	public void onDone(String accountName) {
		if (!owner.isForAccount(accountName)) {
			return;
		}

		owner.post(new HideAttachmentsPreloadingTask(this));
	}
}
