/*
 * Runs one BackgroundAction on an AsyncTask worker thread. Back on the main thread, it dismisses
 * the wait dialog and passes the result, null included, to the callback.
 */
package com.elmelia.activity.account;

import android.app.Dialog;
import android.os.AsyncTask;

class BackgroundTaskRunner extends AsyncTask<Object, Object, Object> {
	final BackgroundTaskDialog owner;

	BackgroundTaskRunner(BackgroundTaskDialog owner, Dialog dialog, BackgroundAction work, ResultCallback callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.work = work;
		this.callback = callback;
	}

	private final Dialog dialog;
	private final BackgroundAction work;
	private final ResultCallback callback;

	@Override
	protected Object doInBackground(Object... p) {
		return work.execute();
	}

	@Override
	protected void onPostExecute(Object result) {
		dialog.dismiss();
		callback.onResult(result);
	}
	
}
