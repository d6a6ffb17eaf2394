/*
 * Handles the result of preparing a bug report. The progress dialog is hidden first, on both
 * paths. A failed task shows its error message in a dialog. A successful one sends the report with
 * the stored subject and file.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Task;
import com.elmelia.errors.ErrorReportFormatter;
import com.elmelia.operations.ResultListener;

import java.io.File;

class ReportCallback implements ResultListener {

	final MessageViewerFragment fragment;
	private final String subject;
	private final File file;

	ReportCallback(MessageViewerFragment fragment, String subject, File file) {
		this.fragment = fragment;
		this.subject = subject;
		this.file = file;
	}

	@Override
	public void onResult(Task task) {
		fragment.hideProgressDialog();

		if (task.error != null) {
			Context context = fragment.getContext();
			String text = task.error.getMessage();
			Dialogs.showMessage(context, text);
			// Returning here means no report is sent when the task failed.
			return;
		}

		Context context = fragment.getContext();
		ErrorReportFormatter.sendReport(context, "Bug report.", subject, file);
	}
}
