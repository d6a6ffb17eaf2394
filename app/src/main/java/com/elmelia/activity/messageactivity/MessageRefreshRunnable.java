package com.elmelia.activity.messageactivity;

/**
 * The "report error" link: sends the bug report when run.
 */
class MessageRefreshRunnable implements Runnable {
    final MessageFragment fragment;

    MessageRefreshRunnable(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        fragment.sendBugReport();
    }
}
