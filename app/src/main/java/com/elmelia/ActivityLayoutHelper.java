package com.elmelia;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lays an activity's window out for its form: the window resizes when the soft keyboard shows,
 * so fields and buttons stay reachable. Screens call it before or after setting their content.
 */
public class ActivityLayoutHelper {
	public static void setup(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static void apply(Activity activity) {
		setup(activity);
	}

	public static void applyLayout(Activity activity) {
		setup(activity);
	}
}
