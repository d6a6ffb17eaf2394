/*
 * Keeps a reference to a single web view in one public field.
 */
package com.elmelia.activity;

import android.webkit.WebView;

class WebViewHolder2 {
    public WebView webView;

    WebViewHolder2() {
    }
}
