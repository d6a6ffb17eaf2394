/*
 * A CryptoProcessor bound to the fragment. It is built with the given cleanup list, and each
 * processed message is handed to the UI thread as a ShowMessageRunnable.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.CleanupList;
import com.elmelia.MessageInfo;
import com.elmelia.crypto.CryptoProcessor;

class MessageLoadTask extends CryptoProcessor {

    final MessageViewerFragment fragment;

    MessageLoadTask(MessageViewerFragment fragment, CleanupList cleanupList) {
        super(cleanupList);
        this.fragment = fragment;
    }

    @Override
    protected void onProcessed(MessageInfo message) {
        fragment.runOnUi(new ShowMessageRunnable(this, message));
    }
}
