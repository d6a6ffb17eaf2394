/*
 * IntentStarter for the messages host: it does not start the intent itself but hands it to the
 * activity's showDetailsFor.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.elmelia.activity.messageslist.host.IntentStarter;

class IntentListener implements IntentStarter {
	final MessagesHostActivity activity;

	IntentListener(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void startIntent(Intent intent) {
		activity.showDetailsFor(intent);
	}
}
