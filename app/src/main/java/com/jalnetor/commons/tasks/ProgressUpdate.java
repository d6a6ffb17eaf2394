/*
 * Runnable carrying one progress report; on the UI thread it applies the counts to the dialog.
 */
package com.jalnetor.commons.tasks;

class ProgressUpdate implements Runnable {

	private final long done;
	private final long total;
	final ProgressCallback owner;

	ProgressUpdate(ProgressCallback aOwner, long aDone, long aTotal) {
		owner = aOwner;
		done = aDone;
		total = aTotal;
	}

	public void run() {
		// Main thread.
		owner.owner.updateProgress(done, total);
	}
}
