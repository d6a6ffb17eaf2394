/*
 * Sends GET and form-encoded POST requests built from a parameter map and exposes the responses as
 * streams or text. Each request goes through a fresh client from createClient. Parameters become
 * name/value pairs via toNameValuePairs, then a UTF-8 query string for GET or a UTF-8 form body
 * for POST. Streams from getStream and postForStream are left open for the caller to close;
 * readString closes its own.
 */
package com.jalnetor.support;

import com.jalnetor.commons.ssl.HttpsSocketFactory;
import com.jalnetor.commons.utils.Charsets;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.utils.URLEncodedUtils;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import my.apache.http.message.BasicNameValuePair;

public class HttpUtils {
	public static InputStream getStream(String url) throws Exception {
		return getStream(executeGet(url));
	}

	public static InputStream getStream(String url,
			Map<String, Object> params) throws Exception {
		return getStream(executeGet(url, params));
	}

	public static InputStream getStream(HttpResponse httpResponse)
			throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		return entity.getContent();
	}

	private static String toStringValue(Object value) {
		return CommonHelpers.stringOf(value);
	}

	private static String appendQuery(String url,
			List<BasicNameValuePair> nameValuePairs) {
		// A null or empty list leaves the url as it was; a url already ending in "?" or "&" gets
		// no separator, so "a?" with x=1 becomes "a?x=1".
		if (!CommonHelpers.isNullOrEmptyList(nameValuePairs)) {
			// A "?" is added when the url holds no query yet. A url that already holds a query,
			// such as "a?x=1", gets a "&" instead.
			if (!url.contains("?")) {
				url += "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
			// Pairs are form-encoded, so {q: "a b"} adds "q=a+b".
			url += URLEncodedUtils.format(nameValuePairs, Charsets.UTF_8);
		}
		return url;
	}

	public static String readString(HttpResponse httpResponse, String encoding)
			throws IOException {
		InputStream in = getStream(httpResponse);
		try {
			// The finally closes the stream even when reading or decoding fails.
			return IoUtils.readText(in, encoding);
		} finally {
			in.close();
		}
	}

	public static List<BasicNameValuePair> toNameValuePairs(
			Map<String, Object> params) {
		List<BasicNameValuePair> result = CommonHelpers.newArrayList();
		// Pair order follows the map's key iteration, so a HashMap gives no fixed parameter order.
		for (String i : params.keySet()) {
			Object p = params.get(i);
			String value = toStringValue(p);
			BasicNameValuePair r = new BasicNameValuePair(i, value);
			result.add(r);
		}
		return result;
	}

	public static HttpClient createClient() {
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager();
		// Caps connections for this one client; since every request here builds its own client,
		// the limit never spans requests.
		manager.setMaxTotal(4);
		HttpClient client = new DefaultHttpClient(manager);
		// Registering under "https" replaces the default entry for that scheme; the registry
		// belongs to the manager the client was built with, so adding it after construction still
		// applies to requests.
		manager.getSchemeRegistry().register(
				new Scheme("https", new HttpsSocketFactory(), 443));
		return client;
	}

	public static HttpResponse executeGet(String url) throws IOException,
			ClientProtocolException {
		// An empty map leaves the url unchanged.
		return executeGet(url, CommonHelpers.newHashMap());
	}

	public static HttpResponse executeGet(String url, Map<String, Object> params)
			throws IOException, ClientProtocolException {
		HttpClient client = createClient();
		HttpGet request = buildGet(url, params);
		return client.execute(request);
	}

	public static HttpGet buildGet(String url, Map<String, Object> params) {
		String link = buildUrl(url, params);
		return new HttpGet(link);
	}

	public static String buildUrl(String url, Map<String, Object> params) {
		List<BasicNameValuePair> nameValuePairs = toNameValuePairs(params);
		return appendQuery(url, nameValuePairs);
	}

	public static InputStream postForStream(String url,
			Map<String, Object> params) throws Exception {
		HttpClient client = createClient();
		HttpPost httpPost = new HttpPost(url);
		List<BasicNameValuePair> nameValuePairs = toNameValuePairs(params);
		// The body is encoded with the same explicit UTF-8 used for GET queries.
		UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs, Charsets.UTF_8);
		httpPost.setEntity(ent);
		HttpResponse response = client.execute(httpPost);
		return getStream(response);
	}

	public static HttpResponse postForResponse(String url,
			Map<String, Object> params) throws Exception {
		HttpClient client = createClient();
		HttpPost httpPost = new HttpPost(url);
		List<BasicNameValuePair> nameValuePairs = toNameValuePairs(params);
		UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs, Charsets.UTF_8);
		httpPost.setEntity(ent);
		return client.execute(httpPost);
	}
}
