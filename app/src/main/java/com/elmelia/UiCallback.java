/*
 * Moves results onto a Handler's thread and hands them to the subclass's onResult; refresh posts a
 * null result.
 */
package com.elmelia;

import android.os.Handler;

public abstract class UiCallback {
	/**
	 * A no-argument Handler binds to the constructing thread's Looper.
	 */
	private Handler handler = new Handler();

	public void refresh() {
		postResult(null);
	}

	public void postResult(Task result) {
		handler.post(new UiCallbackRunnable(this, result));
	}

	public abstract void onResult(Task result);
}
