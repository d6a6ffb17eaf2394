/*
 * Apply callback handed to the search model; it applies the header's current search text.
 */
package com.elmelia.activity.messageslist.listfooters;

class SearchApplyRunnable implements Runnable {
	final SearchHeader header;

	SearchApplyRunnable(SearchHeader header) {
		this.header = header;
	}

	@Override
	public void run() {
		header.applySearch();
	}
}
