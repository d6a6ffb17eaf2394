/*
 * Runnable that destroys a given WebView, reporting any exception through Track.it instead of
 * letting it escape run.
 */
package com.elmelia.activity.messageactivity;

import android.webkit.WebView;

import com.jalnetor.commons.diagnostic.Track;

class WebViewDestroyer implements Runnable {
	final MessageViewerFragment activity;
	private final WebView webView;

	WebViewDestroyer(MessageViewerFragment activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void run() {
		try {
			webView.destroy();
		} catch (Exception e) {
			Track.it(e);
		}
	}
}
