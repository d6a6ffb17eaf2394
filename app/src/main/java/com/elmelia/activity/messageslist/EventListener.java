package com.elmelia.activity.messageslist;

import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.FilterListener;

class EventListener implements FilterListener {
	final MessagesListFragment owner;

	EventListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	/**
	 * The filter result is captured in EventRunnable and applied through ui.
	 */
	@Override
	public void onChanged(SearchCriteria result) {
		owner.ui(new EventRunnable(this, result));
	}
}
