package com.elmelia.activity.messageactivity;

class RefreshRunnable implements Runnable {
    final MessageFragment fragment;

    RefreshRunnable(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs the full download (the export) of the message.
        fragment.exportMessage();
    }
}
