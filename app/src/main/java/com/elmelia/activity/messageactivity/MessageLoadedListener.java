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
        // Handled on the UI thread, at once when called there: the fragment takes the message (its
        // menu flags among it) before the viewer binds it and marks the fragment loaded (LoadedRunnable).
        fragment.runOnUi(new MessageLoadedRunnable(this, message, mimeMessage));
    }
}
