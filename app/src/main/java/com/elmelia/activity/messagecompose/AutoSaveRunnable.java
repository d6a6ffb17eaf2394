package com.elmelia.activity.messagecompose;

/**
 * Posted by onActivityPaused so that saveIfEnabled (autoSaveDraft) runs when the activity's queue reaches it.
 */
class AutoSaveRunnable implements Runnable {
	final DraftAutoSaver owner;

	AutoSaveRunnable(DraftAutoSaver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.saveIfEnabled();
	}
}
