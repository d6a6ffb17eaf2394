package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;

import javax.mail.internet.MimeMessage;

class MessageLoadedListener implements com.elmelia.activity.messageactivity.listeners.MessageLoadedListener {
    final MessageFragment fragment;

    MessageLoadedListener(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onMessageLoaded(LoadedMessage message, MimeMessage mimeMessage) {
        // Handling is posted through the fragment rather than run in this callback's thread.
        fragment.post(new MessageLoadedRunnable(this, message, mimeMessage));
    }
}
