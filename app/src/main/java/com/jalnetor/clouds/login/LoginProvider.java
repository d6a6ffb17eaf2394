package com.jalnetor.clouds.login;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.ContentType;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.StringBody;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.util.EntityUtils;

/**
 * Base of a cloud's sign-in helper, with the HTTP calls the sign-ins make. LogInRes is the text
 * shown while a sign-in waits.
 */
public abstract class LoginProvider extends CloudHelper {
	public static int LogInRes;

	private DefaultHttpClient client;

	public LoginProvider(String name) {
		super(name);
	}

	public CloudCredentials login(LoginInfo info) throws CloudException {
		track("Login: %s", info);
		return null;
	}

	/**
	 * Null: requests go with the HTTP client's own agent.
	 */
	protected String getUserAgent() {
		return null;
	}

	protected HttpPost createPost(String url) {
		HttpPost post = new HttpPost(url);
		String agent = getUserAgent();
		if (agent != null)
			post.setHeader("User-Agent", agent);
		return post;
	}

	protected MultipartEntity createMultipartEntity() {
		return new MultipartEntity();
	}

	protected void addUtf8TextPart(MultipartEntity entity, String name, String value) {
		entity.addPart(name, new StringBody(value == null ? "" : value, ContentType.create("text/plain", Charset.forName("UTF-8"))));
	}

	/**
	 * Sends the request and returns the answer's body as text.
	 */
	protected String getWebPage(HttpRequestBase request, String url) throws IOException {
		if (client == null)
			client = new DefaultHttpClient();
		track("Request: %s", url);
		return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
	}

	protected void awaitLatch(CountDownLatch latch) {
		CollectionUtils.await(latch);
	}

	/**
	 * Records the failure and throws it on, for the caller to report.
	 */
	protected void logError(Exception e) throws Exception {
		Track.it(e);
		throw e;
	}

	protected void closeClient() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
