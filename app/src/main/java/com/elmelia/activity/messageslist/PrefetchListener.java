/*
 * Forwards each reported position to its ListPrefetcher's prefetchAround.
 */
package com.elmelia.activity.messageslist;

class PrefetchListener implements PositionListener {
	final ListPrefetcher prefetcher;

	PrefetchListener(ListPrefetcher prefetcher) {
		this.prefetcher = prefetcher;
	}

	@Override
	public void onPosition(int position) {
		prefetcher.prefetchAround(position);
	}
}
