/*
 * Runnable posted to a Handler so the loader's adapter is notified on that handler's thread.
 */
package com.elmelia.search;

class AdapterNotifier implements Runnable {

	final ThumbnailLoader owner;

	AdapterNotifier(ThumbnailLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}

}
