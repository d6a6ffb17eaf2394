/*
 * Bundles a title text view, a web view and two buttons as fields.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

class FaqViews {
    public TextView title;
    public WebView webView;
    public Button primaryButton;
    public Button secondaryButton;

    FaqViews() {
    }
}
