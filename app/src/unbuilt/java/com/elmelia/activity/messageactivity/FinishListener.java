/*
 * Change listener that finishes the message activity as soon as a change is reported.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.listeners.ChangedListener;

class FinishListener implements ChangedListener {
	final MessageActivity activity;

	FinishListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.finish();
	}
}
