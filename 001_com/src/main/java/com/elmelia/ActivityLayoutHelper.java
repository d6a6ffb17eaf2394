package com.elmelia;

import android.app.Activity;

import com.elmelia.app.ActivityHelper;

/**
 * The screens' layout hook, called as they are created: ActivityHelper's attach under the names
 * these screens use.
 */
public class ActivityLayoutHelper {

	public static void apply(Activity activity) {
		ActivityHelper.attach(activity);
	}

	public static void applyLayout(Activity activity) {
		ActivityHelper.attach(activity);
	}

	public static void setup(Activity activity) {
		ActivityHelper.attach(activity);
	}
}
