package com.elmelia.activity;

import android.webkit.WebView;
import android.widget.Button;

/**
 * The about screen's page and its three buttons.
 */
class AboutViews {
	public WebView webView;
	public Button nextButton;
	public Button eulaButton;
	public Button releaseNotesButton;
}
