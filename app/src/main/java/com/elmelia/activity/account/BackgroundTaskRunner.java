package com.elmelia.activity.account;

import android.os.AsyncTask;

class BackgroundTaskRunner extends AsyncTask<Object, Object, Object> {
	final BackgroundTaskDialog owner;

	BackgroundTaskRunner(BackgroundTaskDialog owner, BackgroundAction work, ResultCallback callback) {
		this.owner = owner;
		this.work = work;
		this.callback = callback;
	}

	private final BackgroundAction work;
	private final ResultCallback callback;

	@Override
	protected Object doInBackground(Object... p) {
		// Off the UI thread; execute must not touch views.
		return work.execute();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Not reached once cancelled, so the callback never sees that result.
		callback.onResult(result);
	}
	
}
