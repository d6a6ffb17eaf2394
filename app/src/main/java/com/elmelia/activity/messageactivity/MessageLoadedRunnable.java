/*
 * Carries a loaded message and its MIME message to the fragment. MessageLoadedListener builds it
 * and passes it to fragment.runOnUi, and run hands both to the fragment's onMessageLoaded.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;

import javax.mail.internet.MimeMessage;

class MessageLoadedRunnable implements Runnable {
    final MessageLoadedListener listener;
    private final LoadedMessage message;
    private final MimeMessage mimeMessage;

    MessageLoadedRunnable(MessageLoadedListener aListener, LoadedMessage aMessage, MimeMessage aMimeMessage) {
        listener = aListener;
        message = aMessage;
        mimeMessage = aMimeMessage;
    }

    @Override
    public void run() {
        listener.fragment.onMessageLoaded(message, mimeMessage);
    }
}
