package com.jalnetor.activity;

import android.app.Activity;

public class UiThreadRunner {

	// On the UI thread, runs onDetached when the activity is finalized, otherwise onAttached.
	public static void runOnUiThreadIf(Activity activity, final boolean finalized, final Runnable onAttached, final Runnable onDetached) {
		// runOnUiThread runs at once when called on the UI thread, and otherwise posts to it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (finalized) {
					onDetached.run();
				} else {
					onAttached.run();
				}
			}
		});
	}
}
