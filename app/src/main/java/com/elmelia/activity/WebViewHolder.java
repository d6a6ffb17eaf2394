/*
 * Holds one WebView and three buttons in public fields.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.widget.Button;

class WebViewHolder {
    public WebView webView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
}
