/*
 * Background task wrapping one MessageDetails; executing it calls the owning DraftEditor's
 * saveDraft with that draft.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.MessageDetails;
import com.elmelia.tasks.Task;

class SaveDraftTask extends Task {
	final DraftEditor owner;
	private final MessageDetails draft;

	SaveDraftTask(DraftEditor owner, MessageDetails draft) {
		this.owner = owner;
		this.draft = draft;
	}

	@Override
	public void execute() {
		owner.saveDraft(draft);
	}
}
