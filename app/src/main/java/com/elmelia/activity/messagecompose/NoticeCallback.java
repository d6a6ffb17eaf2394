/*
 * Forwards each notice message unchanged to the activity's showNotice.
 */
package com.elmelia.activity.messagecompose;

class NoticeCallback implements NoticeListener {
	final MessageComposeActivity activity;

	NoticeCallback(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String aMessage) {
		activity.showNotice( aMessage );
	}
}
