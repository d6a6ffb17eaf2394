/*
 * Posted by RefreshCallback through the fragment's ui call; tells the fragment its refresh
 * finished.
 */
package com.elmelia.activity.messageslist;

class RefreshRunnable2 implements Runnable {
    final RefreshCallback callback;

    RefreshRunnable2(RefreshCallback refreshCallback) {
        callback = refreshCallback;
    }

    @Override
    public void run() {
        callback.owner.onRefreshComplete();
    }
}
