/*
 * Runs a TaskAction on a new thread behind a progress dialog and reports the outcome on the UI
 * thread. runWithProgress shares one CancelFlag between the dialog and the action, then starts
 * RunTask. RunTask dismisses the dialog and calls either showMessage or showError.
 */
package com.jalnetor.commons.tasks;

import android.content.Context;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.threads.ThreadUtils;

public class Tasks {

	/**
	 * Must be called on the UI thread, because creating the ProgressTask shows its dialog.
	 */
	public static void runWithProgress(Context aContext, ActivityCallback aActivity, String aTitle,
			TaskAction aAction) {
		Class<Tasks> context = Tasks.class;
		CancelFlag cancelFlag = new CancelFlag();
		// The dialog exists before the thread starts, so its callback is ready for the action's
		// first report.
		ProgressDialog2 progress = new ProgressTask(aContext, aActivity, aTitle, cancelFlag);
		ProgressListener callback = progress.getCallback();
		ThreadUtils.startThread(context, new RunTask(aAction, cancelFlag, callback, progress, aActivity));
	}

	protected static void showError(ActivityCallback aActivity, Exception aError) {
		aActivity.runOnUi(new ShowErrorRunnable(aError, aActivity));
	}

	protected static void showMessage(ActivityCallback aActivity, String aMessage) {
		aActivity.runOnUi(new ShowMessageRunnable(aMessage));
	}
}
