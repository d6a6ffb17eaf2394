/*
 * Forwards each uid string it receives, unchanged, to its owner's onAccountRemoved.
 */
package com.elmelia.service;

import com.elmelia.UidListener;

class ServiceNameListener implements UidListener {
    final SleepTimerManager owner;

    ServiceNameListener(SleepTimerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onUid(String uid) {
        owner.onAccountRemoved(uid);
    }
}
