/*
 * Background task that deletes one draft from the drafts store by its id.
 * DraftsPresenter.removeDraft schedules it after taking the draft out of its list.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.FolderFactory;
import com.elmelia.models.ModelEntry;
import com.elmelia.tasks.Task;

class DraftRemoveRunnable extends Task {
	final DraftsPresenter presenter;
	private final ModelEntry draft;

	DraftRemoveRunnable(DraftsPresenter presenter, ModelEntry draft) {
		this.presenter = presenter;
		this.draft = draft;
	}

	@Override
	public void execute() {
		FolderFactory.draftsStore().delete(new String[] { "" + draft.id });
	}
}
