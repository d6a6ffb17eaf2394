package com.elmelia.activity.messageslist.listeners;

import android.content.Intent;

/**
 * Asks the host to open the given intent in place of the current message.
 */
public interface OpenIntentListener {
	void open(Intent intent);
}
