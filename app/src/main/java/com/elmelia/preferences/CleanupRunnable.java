package com.elmelia.preferences;

import com.jalnetor.commons.diagnostic.Track;

class CleanupRunnable implements Runnable {
	final ContentCleanupPreferencesActivity owner;

	CleanupRunnable(ContentCleanupPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// stop the task and wait for it before finishing
		owner.preloadTask.cancel();
		try {
			// await blocks, which is why the finish step is posted through runOnUi.
			owner.preloadTask.await();
		} catch (InterruptedException e) {
			// After an interrupt the finish step is still posted below.
			Track.it(e);
		}
		owner.runOnUi(new CleanupFinishRunnable(this));
	}
}
