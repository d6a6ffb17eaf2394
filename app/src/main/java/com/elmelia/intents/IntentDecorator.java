package com.elmelia.intents;

import android.content.Intent;

/**
 * Adds its own extras to an intent before it is started.
 */
public interface IntentDecorator {
	void apply(Intent intent);
}
