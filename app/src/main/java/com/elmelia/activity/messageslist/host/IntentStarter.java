package com.elmelia.activity.messageslist.host;

import android.content.Intent;

/**
 * Asks the list host to start an intent.
 */
public interface IntentStarter {
	void startIntent(Intent intent);
}
