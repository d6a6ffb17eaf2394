package com.elmelia.second;

/**
 * One queued folder sync of a SyncWorker; runs it through the worker's serialized path.
 */
class SyncJob implements Runnable {

	final SyncWorker owner;
	final String folderId;
	final Runnable completionCallback;

	SyncJob(SyncWorker syncWorker, String folderId, Runnable completionCallback) {
		this.owner = syncWorker;
		this.folderId = folderId;
		this.completionCallback = completionCallback;
	}

	@Override
	public void run() {
		owner.runSerialized(folderId, completionCallback);
	}
}
