/*
 * Sends each URL the fragment's web view would load to ViewHelpers.openLink, using the fragment's
 * activity context, and returns that result as the override decision.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ViewHelpers;

class HtmlWebViewClient extends WebViewClient {
    final HtmlFragment fragment;

    HtmlWebViewClient(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return ViewHelpers.openLink(this.fragment.getActivityContext(), url);
    }
}
