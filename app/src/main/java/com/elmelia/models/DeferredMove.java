/*
 * Packages a move request for later execution: run passes the stored message IDs, target folder,
 * read-only flag and callback to the folder's moveMessagesNow, as given at construction.
 */
package com.elmelia.models;

import com.elmelia.jobs.ResultCallback;

class DeferredMove implements Runnable {
	final MessageFolder r;

	DeferredMove(MessageFolder messageFolder, String[] messageIds, String targetFolder, boolean readOnly, ResultCallback callback) {
		r = messageFolder;
		this.messageIds = messageIds;
		this.targetFolder = targetFolder;
		this.readOnly = readOnly;
		this.callback = callback;
	}

	@Override
	public void run() {
		r.moveMessagesNow(messageIds, targetFolder, readOnly, callback);
	}

	private final String[] messageIds;
	private final String targetFolder;
	private final boolean readOnly;
	private final ResultCallback callback;
}
