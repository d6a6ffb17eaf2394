package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.MessageSummary;

/**
 * Passes the row's draft to the controller (deleteDraft), which removes it from the list and
 * schedules the stored delete.
 */
class DeleteDraftRunnable implements Runnable {

	final DraftsAdapter adapter;
	private final MessageSummary item;

	DeleteDraftRunnable(DraftsAdapter adapter, MessageSummary item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void run() {
		adapter.controller.deleteDraft(item);
	}

}
