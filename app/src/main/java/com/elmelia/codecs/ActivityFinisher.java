/*
 * Runnable that finishes the held activity, so closing it can be posted as a task.
 */
package com.elmelia.codecs;

import android.app.Activity;

class ActivityFinisher implements Runnable {
	private final Activity activity;

	ActivityFinisher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
