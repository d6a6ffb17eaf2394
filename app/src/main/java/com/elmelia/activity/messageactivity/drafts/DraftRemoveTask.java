package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.MessageSummary;

/**
 * Wraps the controller's deleteDraft (removeDraft) for one entry so that it can run as a Runnable.
 */
class DraftRemoveTask implements Runnable{
	final DraftsAdapter adapter;
	private final MessageSummary draft;

	DraftRemoveTask(DraftsAdapter adapter, MessageSummary draft) {
		this.adapter = adapter;
		this.draft = draft;
	}

	@Override
	public void run() {
		adapter.controller.deleteDraft(draft);
	}
}
