/*
 * Passes each link the user follows to the FAQ activity's trace method; returning true stops the
 * web view from loading it itself.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FaqWebViewClient extends WebViewClient {
	final FaqActivity activity;

	FaqWebViewClient(FaqActivity activity) {
		this.activity = activity;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.trace(url);
        return true;
    }
}
