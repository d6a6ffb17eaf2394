/*
 * Holds a single WebView reference in a public field.
 */
package com.elmelia.activity;

import android.webkit.WebView;

class WebHolder {
    public WebView webView;
}
