package com.elmelia.activity.messageactivity;

import com.elmelia.MessageInfo;
import com.elmelia.activity.messageactivity.callbacks.MessageLoadListener;

import javax.mail.internet.MimeMessage;

class MessageLoadedListener implements MessageLoadListener {
	final MessageViewerFragment activity;

	MessageLoadedListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageLoaded(MessageInfo source, MimeMessage mimeMessage) {
		// Handling is handed to activity.runOnUi instead of running directly on the caller's
		// thread.
		Runnable runnable = new DeliverMessageRunnable(this, source, mimeMessage);
		activity.runOnUi(runnable);
	}
}
