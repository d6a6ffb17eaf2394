package com.jalnetor.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * Remembers the last attached activity and returns it when no activity is given.
 */
public class ActivityTracker {

	private FragmentActivity activity;

	private void storeActivity(FragmentActivity activity) {
		// A null never clears the remembered activity, so it is still returned after detach.
		if (activity != null) {
			this.activity = activity;
		}
	}

	public FragmentActivity resolveActivity(FragmentActivity activity) {
		return activity == null ? this.activity : activity;
	}

	public void attach(Activity activity) {
		// Throws ClassCastException for a host that is not a FragmentActivity.
		storeActivity((FragmentActivity) activity);
	}

}
