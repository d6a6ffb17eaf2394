/*
 * Runs the export of the given items and selection as a background task with the activity's cancel
 * token, so the cancel button can stop it. Task callbacks update the activity's presenter:
 * starting shows the success bar, an error shows the error bar, and finishing hides the progress
 * bar.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityCallback;

import java.util.List;
import java.util.Set;

class MboxExportRunner extends TaskRunner {
	final MboxExportActivity activity;
	private final List items;
	private final Set selected;

	MboxExportRunner(MboxExportActivity mboxExportActivity,
			ActivityCallback cb, List items,
			Set selected) {
		super(cb);
		activity = mboxExportActivity;
		this.items = items;
		this.selected = selected;
	}

	@Override
	protected void doInBackground() throws Exception {
		activity.exportItems(items, selected, activity.cancelToken);
	}

	@Override
	protected void onError(Exception error) {
		activity.presenter.showError(error);
	}

	@Override
	protected void onStart() {
		activity.presenter.showSuccessBar();
	}

	@Override
	protected void onFinish() {
		activity.presenter.hideProgress();
	}
}
