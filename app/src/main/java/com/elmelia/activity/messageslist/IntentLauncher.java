/*
 * Routes an intent delivered through the intent listener to the host activity, which shows the
 * details for it.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.elmelia.activity.messageslist.callbacks.IntentListener;

class IntentLauncher implements IntentListener {
	final MessagesHostActivity activity;

	IntentLauncher(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIntent(Intent intent) {
		activity.showDetailsFor(intent);
	}
}
