package com.elmelia.activity.messageslist.host;

import android.content.Intent;

/**
 * The list host gets a list intent and a details intent to show together.
 */
public interface IntentPairHandler {
	void onIntentPair(Intent left, Intent right);
}
