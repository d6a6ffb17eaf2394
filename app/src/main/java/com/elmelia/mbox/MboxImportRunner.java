/*
 * Runs the import of the given items and selection as a background task with the activity's cancel
 * token. Task callbacks drive the activity's presenter: starting calls showSuccess, an error calls
 * showError, and finishing calls showFinished.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityCallback;

import java.util.List;
import java.util.Set;

class MboxImportRunner extends TaskRunner {
	final MboxImportActivity activity;
	private final List items;
	private final Set selected;

	MboxImportRunner(MboxImportActivity mboxImportActivity,
			ActivityCallback cb, List items,
			Set selected) {
		super(cb);
		activity = mboxImportActivity;
		this.items = items;
		this.selected = selected;
	}

	@Override
	protected void doInBackground() throws Exception {
		activity.importItems(items, selected, activity.cancelToken);
	}

	@Override
	protected void onError(Exception error) {
		activity.presenter.showError(error);
	}

	@Override
	protected void onStart() {
		activity.presenter.showSuccess();
	}

	@Override
	protected void onFinish() {
		activity.presenter.showFinished();
	}
}
