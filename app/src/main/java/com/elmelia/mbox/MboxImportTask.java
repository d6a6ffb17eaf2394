/*
 * An import presenter that hands each step to the activity: it gets the item list from the
 * activity, starts the activity's import task on confirm, shows errors in a dialog, and trips the
 * cancel token on cancel.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityCallback;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;

import java.util.List;
import java.util.Set;

class MboxImportTask extends ImportPresenter {
	final MboxImportActivity activity;

	MboxImportTask(MboxImportActivity activity2, ActivityCallback cb) {
		super(cb);
		activity = activity2;
	}

	@Override
	protected List<Object> createItems() {
		return activity.getActivity().buildItemList();
	}

	@Override
	protected void doImport(List<Object> items, Set<Object> selected) {
		activity.getActivity().startImportTask(items, selected);
	}

	@Override
	protected void onImportError(Exception error) {
		ErrorInfo errorInfo = new ErrorInfo(error);
		ErrorDialog.showError(activity.getContext(), errorInfo);
	}

	@Override
	protected void onCancelled() {
		// This needs the activity's cancelToken to be non-null when cancel is pressed.
		activity.cancelToken.cancel();
	}
}
