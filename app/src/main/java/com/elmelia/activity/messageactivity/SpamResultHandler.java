/*
 * Each trainWords call is reposted through the viewer fragment's runOnUi as a SpamResultRunnable
 * carrying the addresses and the verdict.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamWordsTrainer;

class SpamResultHandler implements SpamWordsTrainer {
    final MessageViewerFragment owner;

    SpamResultHandler(MessageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void trainWords(List<String> addresses, SpamVerdict callback) {
        owner.runOnUi(new SpamResultRunnable(this, addresses, callback));
    }
}
