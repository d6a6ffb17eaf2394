package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.ModelEntry;

/**
 * Wraps the presenter's removeDraft for one entry so that it can run as a Runnable.
 */
class DraftRemoveTask implements Runnable{
	final DraftsAdapter adapter;
	private final ModelEntry draft;

	DraftRemoveTask(DraftsAdapter adapter, ModelEntry draft) {
		this.adapter = adapter;
		this.draft = draft;
	}

	@Override
	public void run() {
		adapter.presenter.removeDraft(draft);
	}
}
