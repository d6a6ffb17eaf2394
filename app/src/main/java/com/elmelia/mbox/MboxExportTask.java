/*
 * An export screen tied to the activity. Pressing export starts the activity's export task with
 * the stored items and current selection. Error details open an error dialog, and cancel trips the
 * activity's cancel token when one exists. Files go to the archive directory.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.conditions.CancelFlag;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;

import java.util.List;
import java.util.Set;

class MboxExportTask extends ExportScreenBase {
	final MboxExportActivity activity;
	private final List items;

	MboxExportTask(MboxExportActivity mboxExportActivity, List items) {
		activity = mboxExportActivity;
		this.items = items;
	}

	@Override
	protected void onExportComplete(Set<Object> selected) {
		activity.getActivity().startExportTask(items, selected);
	}

	@Override
	protected void onError(Exception error) {
		ErrorInfo errorInfo = new ErrorInfo(error);
		ErrorDialog.showError(activity.getContext(), errorInfo);
	}

	@Override
	protected void onCancel() {
		CancelFlag cancelToken = activity.cancelToken;
		// The token may be null here, for example when cancel is pressed before any export has
		// started.
		if (cancelToken != null) {
			cancelToken.cancel();
		}
	}

	@Override
	protected String getExportPath() {
		return MboxUtils.getArchiveDir().getPath();
	}
}
