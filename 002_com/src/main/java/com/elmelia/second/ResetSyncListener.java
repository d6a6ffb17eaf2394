package com.elmelia.second;

import com.jalnetor.commons.events.EventCallback;

class ResetSyncListener implements EventCallback {
    final AccountSyncManager manager;

    ResetSyncListener(AccountSyncManager manager) {
        this.manager = manager;
    }

    /**
     * Any reset event queues syncs for every account.
     */
    @Override
    public void onEvent() {
        manager.resetAll();
    }
}
