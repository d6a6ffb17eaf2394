package com.elmelia.activity;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

/**
 * Holds the EULA screen's header, web view and accept and decline buttons.
 */
class EulaViews {
	public TextView headerView;
	public WebView eulaView;
	public Button acceptButton;
	public Button declineButton;
}
