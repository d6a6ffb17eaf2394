/*
 * HttpGet that logs its creation, each header added, and each URI change through
 * HttpRequestFactory. HttpRequestFactory hands it out only when logging is active.
 */
package com.jalnetor.clouds.utils.http;

import java.net.URI;

import my.apache.http.Header;
import my.apache.http.client.methods.HttpGet;

@SuppressWarnings("deprecation")
public class LoggingHttpGet extends HttpGet {

	public LoggingHttpGet() {
		super();
		HttpRequestFactory.log("HTTP GET");
	}

	public LoggingHttpGet(String url) {
		super(url);
		HttpRequestFactory.log("HTTP GET %s", url);
	}

	@Override
	public void addHeader(String name, String value) {
		super.addHeader(name, value);
		HttpRequestFactory.logHeader(name, value);
	}

	@Override
	public void addHeader(Header header) {
		super.addHeader(header);
		HttpRequestFactory.logHeader(header);
	}

	/**
	 * Sets the URI first and then logs it, so a failing setURI writes no line.
	 */
	@Override
	public void setURI(URI uri) {
		super.setURI(uri);
		HttpRequestFactory.log("HTTP GET setURI: %s", uri);
	}
}
