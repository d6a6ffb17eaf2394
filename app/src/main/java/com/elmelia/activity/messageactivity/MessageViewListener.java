/*
 * Cancel listener that forwards each cancel event to the viewer fragment's cancelAction.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.events.OnCancelListener;

class MessageViewListener implements OnCancelListener {
	final MessageViewerFragment activity;

	MessageViewListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.cancelAction();
	}
}
