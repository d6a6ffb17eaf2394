/*
 * Implements the settings store by posting UTF-8 URL-encoded forms over HTTP to paths resolved by
 * ChatHistoryUrls. Each call gets a fresh client from postForm, which buffers the response body
 * and then shuts the client down, so callers read the body after the connection is gone. Bug
 * reports and surveys ignore the response, while findSettings decodes it as UTF-8 text.
 */
package com.elmelia.settings.remote;

import com.elmelia.ChatHistoryUrls;
import com.elmelia.Timeouts;
import com.elmelia.exchange.dav.ExchangeHttp;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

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

public class TemplateLoader implements ProviderSettingsStore {

    private String buildUrl(String tail) {
        return ChatHistoryUrls.buildUrl(tail);
    }

    private HttpResponse postForm(String url, List<NameValuePair> nameValuePairs) throws ClientProtocolException, IOException {
        HttpClient client = ExchangeHttp.newHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            // The connection timeout is set per client, since each request builds a new one.
            client.getParams().setParameter("http.connection.timeout", Timeouts.HALF_MINUTE_B);

            HttpResponse response = client.execute(httpPost);
            if (response.getEntity() != null) {
                // Buffering copies the body into memory; without it, the shutdown in finally would
                // leave the entity unreadable.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            // Runs on both success and exception, so no client outlives a single request.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    public void saveSettings(String userId, ProviderSettings settings) throws ClientProtocolException, IOException {
    }

    @Override
    public void saveProviderSettings(String userId, ProviderPair providerPair) throws ClientProtocolException, IOException {
    }

    @Override
    public void submitBugReport(String userId, String text) throws ClientProtocolException, IOException {
        String url = buildUrl("/bugs/submit");

        List<NameValuePair> form = new ArrayList<NameValuePair>();
        // The user id travels under the form field named version, the same pairing used by all
        // three posting methods.
        form.add(new BasicNameValuePair("version", userId));
        form.add(new BasicNameValuePair("report", text));

        postForm(url, form);
    }

    @Override
    public String findSettings(String userId, String address) throws ClientProtocolException, IOException {
        String url = buildUrl("/settings/find");

        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("version", userId));
        form.add(new BasicNameValuePair("domain", address));

        HttpResponse response = postForm(url, form);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        response.getEntity().writeTo(output);
        return new String(output.toByteArray(), "utf-8");
    }

    @Override
    public void submitSurvey(String userId, String text) throws ClientProtocolException, IOException {
        String url = buildUrl("/survey/submit");

        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("version", userId));
        // Same form as a bug report, posted to the survey path instead.
        form.add(new BasicNameValuePair("report", text));

        postForm(url, form);
    }
}
