/*
 * Ties the wait dialog to its task. cancel(false) lets the running work finish, but AsyncTask then
 * suppresses onPostExecute, so the callback is never called.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final BackgroundTaskDialog owner;

	DialogCancelListener(BackgroundTaskDialog owner, AsyncTask task) {
		this.owner = owner;
		this.task = task;
	}

	private final AsyncTask task;

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(false);
	}
}
