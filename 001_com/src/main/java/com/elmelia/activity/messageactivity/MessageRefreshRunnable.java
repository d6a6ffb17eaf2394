package com.elmelia.activity.messageactivity;

/**
 * Refreshes the fragment when the runnable is run.
 */
class MessageRefreshRunnable implements Runnable {
    final MessageFragment fragment;

    MessageRefreshRunnable(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
