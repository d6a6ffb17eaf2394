package com.elmelia.activity.messageslist;

import com.elmelia.filters.FilterFlags;

/**
 * Applies the filter result captured when the event arrived.
 */
class EventRunnable implements Runnable {
	final EventListener owner;
	private final FilterFlags result;

	EventRunnable(EventListener owner, FilterFlags result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.owner.onFilterChanged(result);
	}
}
