/*
 * Forwards each pair of intents to the host activity's onIntentChanged, keeping the left and right
 * order as received.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.elmelia.activity.messageslist.host.IntentPairHandler;

class IntentPairListener implements IntentPairHandler {
	final MessagesHostActivity activity;

	IntentPairListener(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void onIntentPair(Intent left, Intent right) {
		activity.onIntentChanged(left, right);
	}
}
