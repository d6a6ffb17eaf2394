/*
 * Holds a web view and three buttons together as public fields.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.widget.Button;

class FaqViewHolder {
    public WebView webView;
    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;

    FaqViewHolder() {
    }
}
