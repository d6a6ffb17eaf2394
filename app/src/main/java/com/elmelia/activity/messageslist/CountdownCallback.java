/*
 * Several callbacks share one int[] counter, locked on the array; each result decrements it, and
 * the one that reaches 0 calls done with null, so a counter of 3 fires on the third result.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.DownloadJob;
import com.elmelia.jobs.ResultCallback;

class CountdownCallback implements ResultCallback {
    final MessagesListFragment owner;
    private final int[] pending;
    private final ResultCallback callback;

    CountdownCallback(MessagesListFragment fragment, int[] counter, ResultCallback done) {
        owner = fragment;
        pending = counter;
        callback = done;
    }

    @Override
    public void onResult(DownloadJob job) {
        synchronized (pending) {
            --pending[0];
            if (pending[0] == 0) {
                callback.onResult(null);
            }
        }
    }
}
