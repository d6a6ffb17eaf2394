/*
 * Deferred task that applies a captured visibility flag to the footer's progress bar when the UI
 * runner executes it.
 */
package com.elmelia.activity.messageslist.listfooters;

class LoadMoreVisibilityRunnable implements Runnable {

	final LoadMoreVisibilityListener owner;
	private final boolean visible;

	LoadMoreVisibilityRunnable(LoadMoreVisibilityListener owner,
			boolean visible) {

		this.owner = owner;
		this.visible = visible;
	}

	@Override
	public void run() {
		owner.footer.setProgressVisible(visible);
	}
}
