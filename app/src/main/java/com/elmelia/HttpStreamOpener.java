/*
 * Opens a URL as an input stream with a blocking HTTP GET through the client that WebDavRequests
 * builds. A status outside 2xx aborts the request and raises IOException. On success the entity
 * body is wrapped together with its declared length.
 */
package com.elmelia;

import com.elmelia.exchange.webdav.WebDavRequests;

import java.io.IOException;
import java.io.InputStream;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpGet;

public class HttpStreamOpener implements StreamOpener {

	@Override
	public InputStream open(String url) throws Exception {
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = WebDavRequests.createHttpClient().execute(httpGet);
		int statusCode = response.getStatusLine().getStatusCode();
		// The accepted range is 200 to 299 inclusive, so 204 passes and 304 fails.
		if (statusCode < 200 || statusCode >= 300) {
			httpGet.abort();
			throw new IOException("Unexpected HTTP status " + statusCode + " for " + url);
		}
		HttpEntity entity = response.getEntity();
		InputStream inputStream = entity.getContent();
		// HttpEntity reports a negative length when the server sends none.
		return new LimitedInputStream(inputStream, entity.getContentLength());
	}

}
