/*
 * Action that removes its entry through the adapter's deleteItem when run.
 */
package com.elmelia.spam;

class DeleteItemRunnable implements Runnable {
    final BlacklistAdapter adapter;
    private final SpamBlacklistEntry t;

    DeleteItemRunnable(BlacklistAdapter adapter, SpamBlacklistEntry t) {
        this.adapter = adapter;
        this.t = t;
    }

    @Override
    public void run() {
        adapter.deleteItem(t);
    }

}
