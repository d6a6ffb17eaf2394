/*
 * Holds an address list and a spam verdict; when run it passes both to the viewer fragment's
 * onSpamChecked, reached through the SpamResultHandler that created it.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

import com.elmelia.spam.SpamVerdict;

class SpamResultRunnable implements Runnable {
    final SpamResultHandler owner;
    private final List addresses;
    private final SpamVerdict callback;

    SpamResultRunnable(SpamResultHandler owner, List addresses, SpamVerdict callback) {
        this.owner = owner;
        this.addresses = addresses;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.owner.onSpamChecked(addresses, callback);
    }
}
