/*
 * Handles the result of a job over a set of uids: with no error, drafts among them are marked seen
 * and a selection event is raised.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.DownloadJob;
import com.elmelia.activity.messageslist.callbacks.SelectedItemsListener;
import com.elmelia.jobs.ResultCallback;

class LoadedUpdateListener implements ResultCallback {
	final MessagesListFragment owner;
	private final String[] uids;

	LoadedUpdateListener(MessagesListFragment owner, String[] uids) {
		this.owner = owner;
		this.uids = uids;
	}

	@Override
	public void onResult(DownloadJob result) {
		if (owner.isClosed()) {
			return;
		}

		// A null result returns before the sort refresh below, unlike a result that carries an
		// error.
		if (result == null) {
			return;
		}

		if (result.error == null) {
			owner.messageSource.markSeenIfDraft(uids);

			owner.getDispatcher().raise(SelectedItemsListener.class)
					.onSelected(CollectionUtils.asList(uids));
		}

		// Runs for both success and error results.
		owner.listPresenter.onSortChanged();
	}
}
