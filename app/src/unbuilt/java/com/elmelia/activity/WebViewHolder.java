/*
 * Plain holder for one web view reference, with no behavior.
 */
package com.elmelia.activity;

import android.webkit.WebView;

class WebViewHolder {
    public WebView webView;
}
