package com.elmelia.app;

import android.app.Activity;

/**
 * Both attach overloads have empty bodies, so calling either has no effect.
 */
public class ActivityHelper {
	public static void attach() {
	}

	public static void attach(Activity activity) {
	}
}
