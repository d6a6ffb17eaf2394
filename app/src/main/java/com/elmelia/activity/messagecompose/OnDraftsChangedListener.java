package com.elmelia.activity.messagecompose;

/**
 * Registered with accountMailbox. Each completion is handled like an activity pause (autoSaveOnUi)
 * and triggers an auto-save.
 */
class OnDraftsChangedListener implements CompletionListener {
	final DraftAutoSaver owner;

	OnDraftsChangedListener(DraftAutoSaver owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		owner.autoSaveOnUi();
	}
}
