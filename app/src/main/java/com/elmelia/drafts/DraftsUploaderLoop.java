package com.elmelia.drafts;

/**
 * Each pass of the signal loop runs one full processAll.
 */
class DraftsUploaderLoop extends SignalLoop {
	private final DraftsUploader owner;

	DraftsUploaderLoop(DraftsUploader owner_) {
		owner = owner_;
	}

	@Override
	public void doWork() {
		owner.processAll();
	}
}
