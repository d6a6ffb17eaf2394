/*
 * After a job finishes, sets the given seen value on the uids, only while the fragment is open and
 * the job succeeded.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.DownloadJob;
import com.elmelia.jobs.ResultCallback;

class FlagUpdateListener implements ResultCallback {
	final MessagesListFragment owner;
	private final String[] uids;
	private final boolean flag;

	FlagUpdateListener(MessagesListFragment owner, String[] uids, boolean flag) {
		this.owner = owner;
		this.uids = uids;
		this.flag = flag;
	}

	@Override
	public void onResult(DownloadJob result) {
		if (owner.isClosed()) {
			return;
		}

		if (result.isSuccess()) {
			owner.messageSource.setSeen(uids, flag);
		}
	}
}
