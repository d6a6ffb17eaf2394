/*
 * Result callback for a spam move job that looks up the CountIncrementListener service and reports
 * the account with the number of uids captured at construction as the increment.
 */
package com.elmelia.spam.automove;

import com.elmelia.DownloadJob;
import com.elmelia.jobs.ResultCallback;
import com.elmelia.codecs.CommonHelper;

import java.util.List;

class AutoMoveCompletion implements ResultCallback {

	final SpamAutoMover mover;

	private final String account;

	private final List uids;

	AutoMoveCompletion(SpamAutoMover mover, String account, List uids) {
		this.mover = mover;
		this.account = account;
		this.uids = uids;
	}

	@Override
	public void onResult(DownloadJob job) {
		CountIncrementListener listener = CommonHelper.getService(CountIncrementListener.class);
		listener.onCountIncremented(account, uids.size());
	}

}
