/*
 * Removes from the presenter's draft list every entry whose id text appears in uids, with no
 * folder check.
 */
package com.elmelia.activity.messageactivity.drafts;

class RemoveDraftsRunnable implements Runnable {

	final DraftRemovedListener listener;
	private final String[] uids;

	RemoveDraftsRunnable(DraftRemovedListener listener, String[] uids) {
		this.listener = listener;
		this.uids = uids;
	}

	@Override
	public void run() {
		listener.presenter.draftList.onMessagesRemoved(uids);
	}

}
