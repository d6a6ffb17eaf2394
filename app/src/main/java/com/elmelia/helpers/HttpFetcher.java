/*
 * Opens an HTTP GET and returns the response body as a stream whose close also shuts down the
 * client that produced it, so each call owns one short-lived client. On any failure before the
 * stream is returned, the client is shut down and the exception rethrown. The client uses a
 * thread-safe pool capped at four connections and registers https on port 443 with the app's
 * socket factory.
 */
package com.elmelia.helpers;

import com.jalnetor.commons.ssl.HttpsSocketFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public class HttpFetcher {
	public static InputStream fetchStream(String url) throws Exception {
		final HttpClient httpClient = createHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = httpEntity.getContent();
			// Ties the client's lifetime to the stream: callers must close it, and shutdown runs
			// even if closing the underlying stream throws.
			return new FilterInputStream(inputStream) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			};
		} catch (Exception e) {
			// Covers network errors and a response with no entity. The stream was never handed
			// out, so nothing else would shut this client down.
			httpClient.getConnectionManager().shutdown();
			throw e;
		}
	}

	private static HttpClient createHttpClient() {
		ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager();
		conMgr.setMaxTotal(4);
		DefaultHttpClient httpclient = new DefaultHttpClient(conMgr);

		{
			SchemeRegistry schemeRegistry = conMgr.getSchemeRegistry();
			// Registers https on 443 using HttpsSocketFactory for its sockets.
			Scheme scheme = new Scheme("https", new HttpsSocketFactory(), 443);
			schemeRegistry.register(scheme);
		}

		return httpclient;
	}
}
