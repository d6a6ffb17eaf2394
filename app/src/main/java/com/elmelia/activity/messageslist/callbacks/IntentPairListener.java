/*
 * Callback that receives two Android Intents together in one call.
 */
package com.elmelia.activity.messageslist.callbacks;

import android.content.Intent;

public interface IntentPairListener {
	void onIntents(Intent intent1, Intent intent2);
}
