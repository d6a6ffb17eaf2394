/*
 * Holds the progress and max from one RelevantEventForwarder callback and, when run, passes them
 * to the owner's listener as preload progress.
 */
package com.elmelia.activity.messageslist;

class ShowPreloadProgressTask implements Runnable {
	final RelevantEventForwarder forwarder;
	private final int progress;
	private final int max;

	ShowPreloadProgressTask(RelevantEventForwarder forwarder, int progress, int max) {
		this.forwarder = forwarder;
		this.progress = progress;
		this.max = max;
	}

	@Override
	public void run() {
		forwarder.owner.listener.setPreloadProgress(progress, max);
	}
}
