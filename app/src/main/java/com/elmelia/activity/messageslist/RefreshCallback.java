package com.elmelia.activity.messageslist;

import com.elmelia.DownloadJob;
import com.elmelia.jobs.ResultCallback;

/**
 * Result callback that hands the refresh stop to the owner through ui instead of stopping
 * inline.
 */
class RefreshCallback implements ResultCallback {
    final MessagesListFragment owner;

    RefreshCallback(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(DownloadJob job) {
        owner.ui(new RefreshRunnable2(this));
    }
}
