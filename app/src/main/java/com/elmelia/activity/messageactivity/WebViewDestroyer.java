/*
 * Runnable that destroys one WebView. Any exception from destroy is logged through Track.it and
 * swallowed, so whatever runs this runnable carries on normally.
 */
package com.elmelia.activity.messageactivity;

import android.webkit.WebView;

import com.jalnetor.commons.diagnostic.Track;

class WebViewDestroyer implements Runnable {
    final MessageFragment fragment;
    private final WebView view;

    WebViewDestroyer(MessageFragment aFragment, WebView aView) {
        fragment = aFragment;
        view = aView;
    }

    @Override
    public void run() {
        try {
            view.destroy();
        } catch (Exception e) {
            Track.it(e);
        }
    }
}
