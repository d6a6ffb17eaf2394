/*
 * Implements ServerApi over HTTP form posts: each call builds UTF-8 url-encoded name/value pairs,
 * resolves a path through ChatHistoryUrls and sends it with post. submitReport and submitSurvey
 * send the version and text and ignore the response, while findSettings reads the buffered body
 * back as a string.
 */
package com.elmelia.templates2;

import com.elmelia.ChatHistoryUrls;
import com.elmelia.Timeouts;
import com.elmelia.exchange.webdav.WebDavRequests;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import my.apache.http.HttpResponse;
import my.apache.http.NameValuePair;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.BufferedHttpEntity;
import my.apache.http.message.BasicNameValuePair;

public class HttpServerApi implements ServerApi {

	@Override
	public void saveSettings(String version, ProviderSettings settings) throws ClientProtocolException, IOException {
	}

	@Override
	public void saveProvider(String version, ProviderSettingsPair settings) throws ClientProtocolException, IOException {
	}

	@Override
	public void submitReport(String version, String report) throws ClientProtocolException, IOException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("version", version));
		nvps.add(new BasicNameValuePair("report", report));
		String url = toUrl("/bugs/submit");
		post(url, nvps);
	}

	@Override
	public void submitSurvey(String version, String report) throws ClientProtocolException, IOException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("version", version));
		nvps.add(new BasicNameValuePair("report", report));
		String url = toUrl("/survey/submit");
		post(url, nvps);
	}

	@Override
	public String findSettings(String version, String domain) throws ClientProtocolException, IOException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("version", version));
		nvps.add(new BasicNameValuePair("domain", domain));
		String url = toUrl("/settings/find");
		HttpResponse response = post(url, nvps);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		response.getEntity().writeTo(buffer);
		// The body is decoded as UTF-8 whatever charset the response declares.
		return new String(buffer.toByteArray(), "utf-8");
	}

	/**
	 * A new client is made per request, and its connection manager is shut down in finally even
	 * when execute throws, so no connection outlives the call. The status code is not inspected,
	 * so only transport failures reach callers as exceptions.
	 */
	private HttpResponse post(String url, List<NameValuePair> nvps) throws ClientProtocolException, IOException {
		HttpClient httpClient = WebDavRequests.createHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			// Sets the connect timeout through the client's parameter map using the literal
			// HttpClient key.
			httpClient.getParams().setParameter("http.connection.timeout", Timeouts.HALF_MINUTE_D);
			HttpResponse response = httpClient.execute(httppost);
			if (response.getEntity() != null) {
				// The body is read fully here so it stays readable after the client is shut down.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private String toUrl(String target) {
		return ChatHistoryUrls.buildUrl(target);
	}
}
