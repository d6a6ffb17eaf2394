/*
 * Background task that loads the message through the activity's loader and passes the result
 * straight to onMessageLoaded, all within doWork.
 */
package com.elmelia.activity.messagecompose;

class ComposeLoadTask extends BackgroundTask {
	final MessageComposeActivity activity;

	ComposeLoadTask(MessageComposeActivity activity, TaskCallback callback) {
		super(callback);
		this.activity = activity;
	}

	@Override
    protected void doWork() {
		activity.onMessageLoaded(activity.messageLoader.load());
	}
}
