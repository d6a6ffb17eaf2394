/*
 * Scheduled task that deletes one draft from the message store, passing its numeric id as text in
 * a one-element array.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.ModelEntry;
import com.elmelia.models.Stores;
import com.elmelia.background.Task;

class DeleteDraftTask extends Task {

	final DraftsPresenter presenter;
	private final ModelEntry item;

	DeleteDraftTask(DraftsPresenter presenter, ModelEntry item) {
		this.presenter = presenter;
		this.item = item;
	}

	@Override
	public void execute() {
		Stores.messages().delete(new String[] { item.id + "" });
	}
}
