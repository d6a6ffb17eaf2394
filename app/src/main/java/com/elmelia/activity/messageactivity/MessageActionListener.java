/*
 * Adapts RefreshListener to the fragment: each onRefresh call runs the fragment's cancelDownload
 * and nothing else.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.listeners.RefreshListener;

class MessageActionListener implements RefreshListener {
    final MessageFragment fragment;

    MessageActionListener(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onRefresh() {
        fragment.cancelDownload();
    }
}
