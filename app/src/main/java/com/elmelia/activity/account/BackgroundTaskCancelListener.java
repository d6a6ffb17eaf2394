/*
 * Cancels a background task when its dialog is cancelled. With cancel(false) the running work is
 * not interrupted, but AsyncTask then skips onPostExecute, so no result is delivered.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;
import android.os.AsyncTask;

class BackgroundTaskCancelListener implements DialogInterface.OnCancelListener {
	final AccountValidator owner;
	
	private final AsyncTask task;

	BackgroundTaskCancelListener(AccountValidator owner, AsyncTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(false);
	}

}
