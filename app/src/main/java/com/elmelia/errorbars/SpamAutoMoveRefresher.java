/*
 * Runnable posted to the UI thread to recompute the bar from the current spam count.
 */
package com.elmelia.errorbars;

class SpamAutoMoveRefresher implements Runnable {

	final SpamAutoMoveBar bar;

	SpamAutoMoveRefresher(SpamAutoMoveBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		bar.refresh();
	}

}
