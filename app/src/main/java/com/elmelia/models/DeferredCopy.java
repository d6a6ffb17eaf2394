/*
 * Packages a copy request so it can run later as a Runnable: run forwards the stored message IDs,
 * sync policy and callback to the folder's copyMessagesNow.
 */
package com.elmelia.models;

import com.elmelia.SyncPolicy;
import com.elmelia.jobs.ResultCallback;

class DeferredCopy implements Runnable {
	final MessageFolder r;

	DeferredCopy(MessageFolder messageFolder, String[] messageIds, SyncPolicy folderOptions, ResultCallback callback) {
		r = messageFolder;
		this.messageIds = messageIds;
		this.folderOptions = folderOptions;
		this.callback = callback;
	}

	@Override
	public void run() {
		r.copyMessagesNow(messageIds, folderOptions, callback);
	}

	private final String[] messageIds;
	private final SyncPolicy folderOptions;
	private final ResultCallback callback;
}
