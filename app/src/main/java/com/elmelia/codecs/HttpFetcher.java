/*
 * Opens the response body of a GET request as a stream, building a new client with its own
 * connection manager on every call.
 */
package com.elmelia.codecs;

import java.io.InputStream;

import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import com.jalnetor.commons.ssl.HttpsSocketFactory;

public class HttpFetcher {

	public static InputStream openStream(String imageUri) throws Exception {
		HttpClient client = createClient();
		// The body stream is returned directly; this method does not close it.
		return client.execute(new HttpGet(imageUri)).getEntity().getContent();
	}

	private static HttpClient createClient() {
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager();
		// At most 4 pooled connections in total; https on port 443 goes through
		// HttpsSocketFactory.
		manager.setMaxTotal(4);
		HttpClient client = new DefaultHttpClient(manager);

		manager.getSchemeRegistry().register(
				new Scheme("https", new HttpsSocketFactory(), 443));

		return client;
	}

}
