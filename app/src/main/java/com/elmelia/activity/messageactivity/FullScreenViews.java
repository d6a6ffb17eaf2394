/*
 * Holds the dialog's WebView once FullScreenDialog.findViews looks it up.
 */
package com.elmelia.activity.messageactivity;

import android.webkit.WebView;

class FullScreenViews {
    public WebView webView;
}
