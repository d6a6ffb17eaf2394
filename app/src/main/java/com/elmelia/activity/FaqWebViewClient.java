/*
 * Routes every link the web view tries to load through ViewHelpers.openLink, with the activity as
 * context.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ViewHelpers;

class FaqWebViewClient extends WebViewClient {
    final FaqActivity activity;

    FaqWebViewClient(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True from openLink stops the web view loading the URL itself; false lets it load.
        return ViewHelpers.openLink(this.activity, url);
    }
}
