/*
 * Logs the page loads of a WebView through HttpRequestFactory.log and keeps a single
 * DelegatingWebViewClient installed on it. A client set by a caller becomes the wrapper's delegate
 * instead of replacing the wrapper.
 */
package com.jalnetor.clouds.utils.http;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class LoggedWebView extends WebView {
	public LoggedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		installClient();
	}

	public LoggedWebView(Context context) {
		super(context);
		installClient();
	}

	public LoggedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		installClient();
	}

	/**
	 * Every constructor calls this. The wrapper is created either here or in setWebViewClient,
	 * whichever runs first, so both use the same instance.
	 */
	private void installClient() {
		if (clientWrapper == null) {
			clientWrapper = new DelegatingWebViewClient();
		}
		super.setWebViewClient(clientWrapper);
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		log("setWebViewClient: %s", client);
		if (clientWrapper == null) {
			clientWrapper = new DelegatingWebViewClient();
		}
		// Does not call super, so the platform client stays the wrapper and only its delegate
		// changes.
		clientWrapper.setDelegate(client);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// Only the headers are logged, not the URL.
		log("loadUrl: %s", additionalHttpHeaders);
		super.loadUrl(url, additionalHttpHeaders);
	}

	@Override
	public void loadUrl(String url) {
		log("loadUrl: %s", url);
		super.loadUrl(url);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
	                                String encoding, String historyUrl) {
		log("loadDataWithBaseURL: %s. Data: %s. MimeType: %s. Encoding: %s", baseUrl, data, mimeType,
				encoding);
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		log("loadData: %s. MimeType: %s. Encoding: %s", data, mimeType, encoding);
		super.loadData(data, mimeType, encoding);
	}

	private void log(String format, Object... args) {
		HttpRequestFactory.log(format, args);
	}

	private DelegatingWebViewClient clientWrapper;
}
