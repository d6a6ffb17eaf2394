/*
 * Holds the search criteria captured when the listener fired and hands them to the fragment's
 * onSearchChanged when run.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.filter.SearchCriteria;

class EventRunnable implements Runnable {
	final EventListener owner;
	private final SearchCriteria result;

	EventRunnable(EventListener owner, SearchCriteria result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.owner.onSearchChanged(result);
	}
}
