/*
 * MessageLoaderTask posts this for each parsed part; running it hands the built LoadedMessage to
 * the fragment's showInlineResponse.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;

class DeliverMessageRunnable implements Runnable {
    final MessageLoaderTask parent;
    private final LoadedMessage folder;

    DeliverMessageRunnable(MessageLoaderTask parent, LoadedMessage folder) {
        this.parent = parent;
        this.folder = folder;
    }

    @Override
    public void run() {
        parent.fragment.showInlineResponse(folder);
    }
}
