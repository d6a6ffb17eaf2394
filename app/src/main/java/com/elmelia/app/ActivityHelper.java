package com.elmelia.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Both attach overloads have empty bodies, so calling either has no effect; init and setup are
 * attach under the names other screens call it by.
 */
public class ActivityHelper {
	public static void attach() {
	}

	public static void attach(Activity activity) {
	}

	public static void init(Activity activity) {
		attach(activity);
	}

	public static void setup(Activity activity) {
		attach(activity);
	}

	public static void startActivity(Activity activity, Class<?> activityType) {
		activity.startActivity(new Intent(activity, activityType));
	}
}
