package com.jalnetor.commons.tasks;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.CancelFlag;
import com.elmelia.Strings;

class RunTask implements Runnable {

	private final TaskAction action;
	private final CancelFlag cancelFlag;
	private final ProgressListener callback;
	private final ProgressDialog2 dialog;
	private final ActivityCallback activity;

	RunTask(TaskAction aAction, CancelFlag aCancelFlag, ProgressListener aCallback, ProgressDialog2 aDialog, ActivityCallback aActivity) {
		action = aAction;
		cancelFlag = aCancelFlag;
		callback = aCallback;
		dialog = aDialog;
		activity = aActivity;
	}

	/**
	 * The dialog is dismissed when the action finishes; "Done." is toasted only if the action
	 * returns normally. Any exception from the action is shown as an error message instead.
	 */
	public void run() {
		// New thread.
		try {
			action.run(cancelFlag, callback);
			dialog.dismiss();
			Tasks.showMessage(activity, Strings.localize("Done."));
		} catch (Exception e) {
			dialog.dismiss();
			Tasks.showError(activity, e);
		}
	}
}
