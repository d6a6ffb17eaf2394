package com.elmelia;

/**
 * Told that a screen (activity class) is to be opened.
 */
public interface ActivityStartHandler {
	void startActivity(Class<?> activityType);
}
