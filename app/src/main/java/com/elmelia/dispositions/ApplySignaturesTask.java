/*
 * Hands a loaded signature list back to the view. LoadSignaturesTask posts it through the host, so
 * onSignaturesLoaded receives the list by way of the host's post.
 */
package com.elmelia.dispositions;

import java.util.List;

class ApplySignaturesTask implements Runnable {
	final LoadSignaturesTask task;
	private final List signatures;

	ApplySignaturesTask(LoadSignaturesTask task, List signatures) {
		this.task = task;
		this.signatures = signatures;
	}

	@Override
	public void run() {
		task.view.onSignaturesLoaded(signatures);
	}
}
