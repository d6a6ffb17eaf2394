/*
 * Receives SpamCounter count changes for any account and refreshes the bar only when the email
 * matches the bar's account.
 */
package com.elmelia.bars;

import com.elmelia.spam.automove.CountListener;

class SpamAutoMoveListener implements CountListener {
    final SpamAutoMoveBar bar;

    SpamAutoMoveListener(SpamAutoMoveBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void onCountChanged(String email) {
        if (bar.matchesAccount(email)) {
            bar.requestRefresh();
        }
    }
}
