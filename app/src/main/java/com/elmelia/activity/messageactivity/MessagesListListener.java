/*
 * Maps volume navigation to message navigation. next and previous each post a runnable that later
 * calls the matching fragment method, rather than acting inside the callback.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.VolumeNavigationListener;

class MessagesListListener implements VolumeNavigationListener {
    final MessageFragment fragment;

    MessagesListListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext() {
        fragment.post(new NotifyStartRunnable(this));
    }

    @Override
    public void onPrevious() {
        fragment.post(new NotifyStopRunnable(this));
    }
}
