/*
 * Receives state changes from the footer's event subscription and reposts each one as a runnable,
 * so the progress bar changes through the footer's UI runner.
 */
package com.elmelia.activity.messageslist.listfooters;

import com.elmelia.activity.messageslist.callbacks.StateListener;

class LoadMoreVisibilityListener implements StateListener {

    final LoadMoreFooter footer;

    LoadMoreVisibilityListener(LoadMoreFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onStateChanged(boolean visible) {
        footer.post(new LoadMoreVisibilityRunnable(this, visible));
    }
}
