/*
 * Closes the message screen when a completion callback fires, by calling finish on the held
 * MessageActivity.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.callbacks.CompletionListener;

class FinishListener implements CompletionListener {
    final MessageActivity activity;

    FinishListener(MessageActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onCompleted() {
        activity.finish();
    }
}
