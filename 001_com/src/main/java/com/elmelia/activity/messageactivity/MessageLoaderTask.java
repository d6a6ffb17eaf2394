package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;
import com.elmelia.CleanupList;
import com.elmelia.messaging.MessageLoadHandler;

class MessageLoaderTask extends MessageLoadHandler {
    final MessageFragment fragment;

    MessageLoaderTask(MessageFragment fragment, CleanupList task) {
        super(task);
        this.fragment = fragment;
    }

    @Override
    protected void onLoaded(LoadedMessage folder) {
        // Not shown here directly; posted to the fragment so the display runs on the host.
        fragment.post(new DeliverMessageRunnable(this, folder));
    }
}
