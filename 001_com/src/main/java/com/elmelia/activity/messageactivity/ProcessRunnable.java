package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;

class ProcessRunnable implements Runnable {
    final MessageFragment fragment;
    private final LoadedMessage folder;

    ProcessRunnable(MessageFragment fragment, LoadedMessage folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override
    public void run() {
        // Processing happens on the fragment's posted queue.
        fragment.processMessage(folder);
    }
}
