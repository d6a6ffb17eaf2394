/*
 * GET request that traces its URI when constructed and each header added through either addHeader
 * overload; the header is stored before it is traced.
 */
package com.jalnetor.pub.clouds.utils.http;

import my.apache.http.Header;
import my.apache.http.client.methods.HttpGet;

public class LoggingHttpGet extends HttpGet {

	public LoggingHttpGet(String uri) {
		super(uri);
		HttpFactory.log("HTTP GET %s", uri);
	}

	@Override
	public void addHeader(String name, String value) {
		super.addHeader(name, value);
		HttpFactory.logHeader(name, value);
	}

	@Override
	public void addHeader(Header header) {
		super.addHeader(header);
		HttpFactory.logHeader(header);
	}
}
