/*
 * Runnable posted to the UI thread that re-reads the held error into its bar.
 */
package com.elmelia.errorbars;

class OneTimeErrorBarRefresher implements Runnable {

	final OneTimeErrorBar bar;

	OneTimeErrorBarRefresher(OneTimeErrorBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		bar.refresh();
	}

}
