package com.jalnetor.clouds.gdrive.client.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands each loaded page's HTML to the dialog's HTMLOUT interface, which looks for the code in it.
 */
class AuthWebViewClient extends WebViewClient {
	final AuthDialog owner;

	AuthWebViewClient(AuthDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
	}
}
