/*
 * Forwards each status message unchanged to the activity's showStatus.
 */
package com.elmelia.activity.messagecompose;

class StatusCallback implements StatusListener {
	final MessageComposeActivity activity;

	StatusCallback(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onMessage(String aMessage) {
		activity.showStatus( aMessage );
	}
}
