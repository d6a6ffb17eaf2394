/*
 * This is the UI step after a failed decode: it tells the footer bar that decoding is over, then
 * shows the stored exception through the fragment.
 */
package com.elmelia.activity.messageactivity;

class DecryptionErrorRunnable implements Runnable {

    final MessageViewerFragment fragment;
    private final Exception error;

    DecryptionErrorRunnable(MessageViewerFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.footerBar.onDecodingDone();
        fragment.showException(error);
    }
}
