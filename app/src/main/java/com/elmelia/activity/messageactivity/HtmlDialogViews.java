/*
 * Holds the views that HtmlDialog.findViews looks up, so its other methods can reach them.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

class HtmlDialogViews {
    public View copyButton;
    public WebView webView;
    public LinearLayout topBarsContainer;
    public LinearLayout bottomBarsContainer;
}
