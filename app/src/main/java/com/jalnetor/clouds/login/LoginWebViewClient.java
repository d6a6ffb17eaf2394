/*
 * WebView client that, after each finished page with a non-empty URL, runs a subclass-supplied
 * script in the page and lets the subclass decide from the URL whether login is over. Returning
 * true from onPageLoaded drops the callback, which stops any further injection and checks.
 */
package com.jalnetor.clouds.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.clouds.interfaces.LoginCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;

abstract public class LoginWebViewClient extends WebViewClient {
	private LoginCallback callback;
	private String html;

	public LoginWebViewClient(LoginCallback callback) {
		this.callback = callback;
	}

	private void injectScript(WebView webView) {
		// The script is fetched once and cached in html.
		if (html == null) {
			html = getScript();
		}
		String js = "(function() { " + html + " })()";
		webView.loadUrl("javascript:" + js);
	}

	protected abstract String getScript();

	@Override
	public void onPageFinished(WebView view, String url) {
		Track.me("Protocol", "onPageFinished: %s", url);
		super.onPageFinished(view, url);
		if (CommonHelpers.isNotNullOrEmpty(url) && callback != null) {
			injectScript(view);
			if (onPageLoaded(callback, url)) {
				callback = null;
			}
		}
	}

	/**
	 * @return {@code true} - завершить процесс авторизации.
	 */
	abstract protected boolean onPageLoaded(LoginCallback callback, String url);
}
