/*
 * When spam data is ready, runs a SpamOwnerRefreshTask built from this callback through the
 * fragment's runInBackground.
 */
package com.elmelia.spam;

class SpamListFragmentCallback implements SpamReadyListener {

	final SpamListFragment fragment;

	SpamListFragmentCallback(SpamListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReady() {
		Runnable runnable = new SpamOwnerRefreshTask(this);
		fragment.runInBackground(runnable);
	}
}
