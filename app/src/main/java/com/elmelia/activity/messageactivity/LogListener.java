/*
 * Shows the path passed to onName as a short toast.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.NameCallback;
import com.elmelia.Toaster;

class LogListener implements NameCallback {

    final MessageViewerFragment fragment;

    LogListener(MessageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onName(String path) {
        Toaster.showToast(path);
    }
}
