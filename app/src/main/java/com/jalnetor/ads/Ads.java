package com.jalnetor.ads;

import android.app.Activity;
import android.view.ViewGroup;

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

	/**
	 * The ads of an activity, shown in its container. While they run, the activity is the one the
	 * ads are shown in. No ad is loaded without an ad provider, so rows stay empty.
	 */
	public static AdsControlling append(final Activity activity, int containerId, int count) {
		return new AdsControlling() {
			@Override
			public void resumeAds() {
				onStartActivity(activity);
			}

			@Override
			public void pauseAds() {
				onStopActivity(activity);
			}

			@Override
			public void render(int adIndex, ViewGroup container) {
				container.removeAllViews();
			}
		};
	}

	/**
	 * One ad row in the container; no ad provider serves native ads either, so args changes
	 * nothing shown.
	 */
	public static AdsControlling append(Activity activity, int containerId, AdArgs args) {
		return append(activity, containerId, 1);
	}
}
