/*
 * Turns a refresh request into a download: onRefresh only calls the fragment's startDownload.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.dispositions.RefreshListener;

class StartDownloadListener implements RefreshListener {
    final MessageFragment fragment;

    StartDownloadListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startDownload();
    }
}
