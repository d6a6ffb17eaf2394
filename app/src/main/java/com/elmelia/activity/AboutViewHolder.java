/*
 * Plain holder for three buttons and a web view, with no behavior.
 */
package com.elmelia.activity;

import android.webkit.WebView;
import android.widget.Button;

class AboutViewHolder {
	public Button firstButton;
	public Button secondButton;
	public Button thirdButton;
	public WebView webView;
}
