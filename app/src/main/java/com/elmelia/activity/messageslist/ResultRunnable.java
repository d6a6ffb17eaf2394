/*
 * Runnable posted by ResultListener that hands its stored search criteria to the host fragment's
 * onFilterChanged when run.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.filter.SearchCriteria;

class ResultRunnable implements Runnable {

	private final SearchCriteria result;
	final ResultListener owner;

	ResultRunnable(ResultListener owner, SearchCriteria result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.host.onFilterChanged(result);
	}
}
