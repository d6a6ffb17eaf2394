/*
 * Forwards a pair of intents from the intent-pair callback to the host activity's intent-change
 * handling, passing both unchanged and in order.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.elmelia.activity.messageslist.callbacks.IntentPairListener;

class DualIntentCallback implements IntentPairListener {
	final MessagesHostActivity activity;

	DualIntentCallback(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIntents(Intent first, Intent second) {
		activity.onIntentChanged(first, second);
	}
}
