package com.jalnetor.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The ads' hold on the screens: the activity that is started now, which ads are shown in.
 */
public class Ads {

	private static WeakReference<Activity> startedActivity = new WeakReference<Activity>(null);

	public static void onStartActivity(Activity activity) {
		startedActivity = new WeakReference<Activity>(activity);
	}

	public static void onStopActivity(Activity activity) {
		if (startedActivity.get() == activity) {
			startedActivity = new WeakReference<Activity>(null);
		}
	}
}
