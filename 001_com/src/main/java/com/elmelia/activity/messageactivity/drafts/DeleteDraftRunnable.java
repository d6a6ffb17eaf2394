package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.ModelEntry;

/**
 * Passes the row's draft to the presenter, which removes it from the list and schedules the stored
 * delete.
 */
class DeleteDraftRunnable implements Runnable {

	final DraftsAdapter adapter;
	private final ModelEntry item;

	DeleteDraftRunnable(DraftsAdapter adapter, ModelEntry item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void run() {
		adapter.presenter.onDraftRemoved(item);
	}

}
