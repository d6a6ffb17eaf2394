/*
 * On each SpamDoneListener callback, passes a ReloadRunnable to the fragment's ui method to
 * refresh the filter list.
 */
package com.elmelia.spam;

class ReloadListener implements SpamDoneListener {

	final SpamBlacklistTabFragment f;

	ReloadListener(SpamBlacklistTabFragment f) {
		this.f = f;
	}

	@Override
	public void onDone() {
		f.ui(new ReloadRunnable(this));
	}
}
