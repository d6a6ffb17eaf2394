package com.elmelia;

/**
 * Event: a screen asks for the activity of the given class to be started.
 */
public interface ActivityRequestListener {
	void onActivityRequested(Class<?> activityClass);
}
