/*
 * Change listener that reruns the host activity's onResumeActions each time it is told that
 * something changed.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.listeners.ChangedListener;

class HostCallback implements ChangedListener {
	final MessagesHostActivity activity;

	HostCallback(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void onChanged() {
		activity.onResumeActions();
	}
}
