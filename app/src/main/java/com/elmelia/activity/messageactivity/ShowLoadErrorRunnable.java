/*
 * Ends the bottom bar's decoding state before reporting the exception through the fragment, so the
 * bar is reset whatever the report does.
 */
package com.elmelia.activity.messageactivity;

class ShowLoadErrorRunnable implements Runnable {
    final MessageFragment fragment;
    private final Exception error;

    ShowLoadErrorRunnable(MessageFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.bottomBar.finishDecoding();
        fragment.reportError(error);
    }
}
