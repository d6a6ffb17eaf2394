/*
 * Fans one WebView's callbacks out to a list of clients in the order addClient added them. For
 * both interception calls and shouldOverrideUrlLoading the first client that answers wins and
 * later clients are not asked; the page and resource notifications call the base class and then
 * every client. Each step is logged to the WebViewUrls channel when that channel is enabled.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.diagnostic.Track;

import java.util.List;

public class WebViewClientMultiplexer extends WebViewClient {

	/**
	 * Plain list with no locking; the order of addition sets which client answers first.
	 */
	private List<WebViewClient> clients = newArrayList();

	private String urlOf(WebResourceRequest request) {
		// A null request yields a null url for logging only; the request itself still goes to the
		// clients unchanged.
		return request == null ? null : stringOf(request.getUrl());
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String url = urlOf(request);
		log("shouldInterceptRequest(request = %s)", url);
		for (WebViewClient client : clients) {
			log("  '-> %s.shouldInterceptRequest(%s)", client, url);
			WebResourceResponse response = client.shouldInterceptRequest(view, request);
			// A non-null response ends the search; if no client gives one, returning null lets the
			// WebView load the resource itself.
			if (response != null) {
				log("shouldInterceptRequest(request = %s) / return response", url);
				return response;
			}
			log("shouldInterceptRequest(request = %s) / continue", url);
		}
		log("shouldInterceptRequest(request = %s) / return null", url);
		return null;
	}

	private static void log(String s, Object... objects) {
		if (Track.isDisabled("WebViewUrls")) {
			return;
		}
		Track.me("WebViewUrls", "[WebViewClientMultiplier] " + s, objects);
	}

	public void addClient(WebViewClient client) {
		clients.add(client);
	}

	@Override
	public void onLoadResource(WebView view, String request) {
		log("onLoadResource(%s)", request);
		// The base class runs before the clients, and then each client is called in turn.
		super.onLoadResource(view, request);

		for (WebViewClient client : clients) {
			log("  '-> %s.onLoadResource(%s)", client, request);
			client.onLoadResource(view, request);
		}

		log("onLoadResource(%s) / done", request);
	}

	@Override
	public void onPageFinished(WebView view, String request) {
		log("onPageFinished(%s)", request);
		super.onPageFinished(view, request);

		for (WebViewClient client : clients) {
			log("  '-> %s.onPageFinished(%s)", client, request);
			client.onPageFinished(view, request);
		}
		log("onPageFinished(%s) / done", request);
	}

	@Override
	public void onPageStarted(WebView view, String request, Bitmap favicon) {
		log("onPageStarted(%s)", request);
		super.onPageStarted(view, request, favicon);
		for (WebViewClient client : clients) {
			log("  '-> %s.onPageStarted(%s)", client, request);
			client.onPageStarted(view, request, favicon);
		}
		log("onPageStarted(%s) / done", request);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		log("shouldOverrideUrlLoading(%s)", url);
		for (WebViewClient client : clients) {
			log("  '-> %s.shouldOverrideUrlLoading(%s)", client, url);
			// Example: with clients A and B, if A returns true B is never asked; if both return
			// false the base class decides.
			if (client.shouldOverrideUrlLoading(view, url)) {
				log("shouldOverrideUrlLoading(%s) / return true", url);
				return true;
			}
			log("shouldOverrideUrlLoading(%s) / continue", url);
		}
		log("shouldOverrideUrlLoading(%s) / return super.shouldOverrideUrlLoading()", url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		log("shouldInterceptRequest(%s)", url);
		for (WebViewClient client : clients) {
			log("  '-> %s.shouldInterceptRequest(%s)", client, url);
			WebResourceResponse response = client.shouldInterceptRequest(view, url);
			if (response != null) {
				log("shouldOverrideUrlLoading(%s) / return response", url);
				return response;
			}
			log("shouldOverrideUrlLoading(%s) / continue", url);
		}
		log("shouldInterceptRequest(%s) / return null", url);
		return null;
	}

}
