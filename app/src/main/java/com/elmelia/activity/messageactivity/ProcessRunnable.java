/*
 * Runnable that holds one LoadedMessage; running it passes that message to the fragment's
 * saveMessageBody.
 */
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
        // Decoding runs on the fragment's background queue.
        fragment.saveMessageBody(folder);
    }
}
