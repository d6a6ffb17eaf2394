/*
 * Refreshes the list adapter of the callback's fragment when run.
 */
package com.elmelia.spam;

class SpamOwnerRefreshTask implements Runnable {
	final SpamListFragmentCallback owner;
	SpamOwnerRefreshTask(SpamListFragmentCallback owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.fragment.adapter.refresh();
	}
}
