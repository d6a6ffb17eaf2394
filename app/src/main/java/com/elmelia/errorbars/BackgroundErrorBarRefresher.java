/*
 * Runnable posted to the UI thread that re-reads the error log into its bar.
 */
package com.elmelia.errorbars;

class BackgroundErrorBarRefresher implements Runnable {

	final BackgroundErrorBar bar;

	BackgroundErrorBarRefresher(BackgroundErrorBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		bar.refresh();
	}

}
