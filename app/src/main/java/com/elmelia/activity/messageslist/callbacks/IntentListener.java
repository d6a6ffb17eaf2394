/*
 * Callback that receives one Android Intent from its caller.
 */
package com.elmelia.activity.messageslist.callbacks;

import android.content.Intent;

public interface IntentListener {
	void onIntent(Intent intent);
}
