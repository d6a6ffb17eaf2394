/*
 * Holds at most one pending result listener: startForResult stores it and starts the activity, and
 * deliverResult passes the next result to it and then drops it.
 */
package com.jalnetor.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultMixin {

	/**
	 * A second startForResult before a result arrives replaces the first listener. deliverResult
	 * does not compare request codes.
	 */
	private ActivityResultListener listener;
	private Activity activity;

	public ActivityResultMixin(Activity activity) {
		this.activity = activity;
	}

	public void deliverResult(int requestCode, int resultCode, Intent data) {
		if (listener != null) {
			try {
				listener.onResult(requestCode, resultCode, data);
			} finally {
				// Cleared in finally so that the listener receives at most one result, even if it
				// throws.
				listener = null;
			}
		}
	}

	public void startForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		this.listener = listener;
		activity.startActivityForResult(intent, requestCode);
	}
}
