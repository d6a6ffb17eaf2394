/*
 * Adapts the host activity to the start-handler interface, starting the requested activity class
 * through the shared helper with the host as context.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityStartHandler;

class ActivityStarter implements ActivityStartHandler {
	final MessagesHostActivity activity;

	ActivityStarter(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void startActivity(Class<?> activityType) {
		ActivityHelper.startActivity(activity, activityType);
	}
}
