/*
 * Wraps another WebViewClient and forwards each overridden callback to it, or to WebViewClient's
 * own default when no delegate is set. Every callback except onTooManyRedirects also writes a line
 * through HttpRequestFactory.log, so nothing is written unless that class's logging switch and its
 * tag are both on. Notification callbacks log before forwarding. The three should… methods that
 * return a value log after forwarding, so the line shows the returned value.
 */
package com.jalnetor.clouds.utils.http;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DelegatingWebViewClient extends WebViewClient {

	/**
	 * Null until setDelegate is called. While it is null, every callback falls back to the
	 * WebViewClient base behaviour, so this class then acts as a plain client with logging.
	 */
	private WebViewClient delegate;

	/**
	 * Goes through HttpRequestFactory.log, so these lines share its tag and its on/off check.
	 */
	private void logCallback(String msg, Object... params) {
		HttpRequestFactory.log(msg, params);
	}

	/**
	 * Returns this so a call can be chained onto construction. It may be called again later to
	 * swap the target, and passing null restores the base defaults.
	 */
	public DelegatingWebViewClient setDelegate(WebViewClient delegate) {
		this.delegate = delegate;
		return this;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		logCallback("doUpdateVisitedHistory: %s. isReload: %b", url, isReload);
		if (delegate == null) {
			super.doUpdateVisitedHistory(view, url, isReload);
		} else {
			delegate.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		logCallback("onFormResubmission. dontResend: %s. resend: %s", dontResend, resend);
		if (delegate == null) {
			super.onFormResubmission(view, dontResend, resend);
		} else {
			delegate.onFormResubmission(view, dontResend, resend);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		logCallback("onLoadResource: %s", url);
		if (delegate == null) {
			super.onLoadResource(view, url);
		} else {
			delegate.onLoadResource(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		logCallback("onPageFinished: %s", url);
		if (delegate == null) {
			super.onPageFinished(view, url);
		} else {
			delegate.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		logCallback("onPageStarted: %s. Favicon: %s", url, favicon);
		if (delegate == null) {
			super.onPageStarted(view, url, favicon);
		} else {
			delegate.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		logCallback("onReceivedError: %s. Description: %s. FailingUrl: %s", errorCode, description, failingUrl);
		if (delegate == null) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		} else {
			delegate.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		logCallback("onReceivedHttpAuthRequest: %s. host: %s. realm: %s", handler, host, realm);
		if (delegate == null) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		} else {
			delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		logCallback("onReceivedLoginRequest: %s. Account: %s. Args: %s", realm, account, args);
		if (delegate == null) {
			super.onReceivedLoginRequest(view, realm, account, args);
		} else {
			delegate.onReceivedLoginRequest(view, realm, account, args);
		}
	}

	/**
	 * Only the SslError is logged. The handler is passed on untouched, so the delegate decides
	 * whether to proceed or cancel. With no delegate, the base WebViewClient default cancels the
	 * load.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		logCallback("onReceivedSslError: %s", error);
		if (delegate == null) {
			super.onReceivedSslError(view, handler, error);
		} else {
			delegate.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		logCallback("onScaleChanged. oldScale: %s. newScale: %s", oldScale, newScale);
		if (delegate == null) {
			super.onScaleChanged(view, oldScale, newScale);
		} else {
			delegate.onScaleChanged(view, oldScale, newScale);
		}
	}

	/**
	 * Only forwarded. No log line is written for this callback.
	 */
	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		if (delegate == null) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		} else {
			delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		}
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		logCallback("onUnhandledKeyEvent: %s", event);
		if (delegate == null) {
			super.onUnhandledKeyEvent(view, event);
		} else {
			delegate.onUnhandledKeyEvent(view, event);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse s;
		if (delegate == null) {
			s = super.shouldInterceptRequest(view, url);
		} else {
			s = delegate.shouldInterceptRequest(view, url);
		}
		// Logs the response the delegate or base produced, not the requested url. A null here
		// means WebView loads the resource itself.
		logCallback("shouldInterceptRequest: %s", s);
		return s;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		boolean b;
		if (delegate == null) {
			b = super.shouldOverrideKeyEvent(view, event);
		} else {
			b = delegate.shouldOverrideKeyEvent(view, event);
		}
		// Logs the decision together with the event. True means the key is handled by the app
		// rather than the WebView.
		logCallback("shouldOverrideKeyEvent: %s. Event: %s", b, event);
		return b;
	}

	/**
	 * The url is logged before the decision is made, so the log shows the attempt even when the
	 * delegate throws.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		logCallback("shouldOverrideUrlLoading: %s", url);
		return delegate == null ? super.shouldOverrideUrlLoading(view, url) : delegate.shouldOverrideUrlLoading(view,
				url);
	}
}
