package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.tasks.Task;

class WakeUpDraftsUploaderTask extends Task {
	final DraftAutoSaver owner;

	WakeUpDraftsUploaderTask(DraftAutoSaver owner) {
		this.owner = owner;
	}

	/**
	 * The lock is released before DraftsUploader is woken (wake). The id is -1 when no draft has been
	 * begun or saved yet.
	 */
	@Override
	public void execute() {
		DraftsLog.log("wakeupDraftsUploaderInBackground, wakeUp");
		DraftEditing.remove(owner.draftStore.getDraftId());

		ServiceLocator.get(DraftsUploader.class).wake();
	}
}
