/*
 * Defers showing a fragment for an intent: the intent captured at construction goes to the host's
 * showIntentFragment when the task runs.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

class IntentRunnable implements Runnable {
    private final Intent intent;
    final MessagesHostActivity host;

    IntentRunnable(MessagesHostActivity owner, Intent intent) {
        this.host = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.host.showIntentFragment(this.intent);
    }
}
