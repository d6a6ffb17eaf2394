/*
 * Passes each job event to the list loader, skipping events that arrive while the fragment is
 * locked.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.DownloadJob;
import com.elmelia.jobs.JobEventListener;

class MessageEventListener implements JobEventListener {
    final MessagesListFragment owner;

    MessageEventListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onEvent(DownloadJob job) {
        if (!owner.isLocked()) {
            owner.listLoader.load(job);
        }
    }
}
