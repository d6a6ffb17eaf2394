package com.jalnetor.clouds.base;

import com.jalnetor.R;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.LoginRequest;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.upload.ResponseUtils;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.impl.client.DefaultHttpClient;

/**
 * Base of a cloud's sign-in helper: login starts the sign-in, execute sends its token requests.
 */
public abstract class CloudClient extends LoggingBase {
	public static final int LOADING_TEXT = R.string.fbrowse_clouds_login_wait;

	protected DefaultHttpClient httpClient;

	public CloudClient(String tag) {
		super(tag);
	}

	public Credentials login(LoginRequest request) throws CloudException {
		log("Login: %s", request);
		return null;
	}

	protected String execute(HttpPost post, String url) throws Exception {
		if (httpClient == null)
			httpClient = ErrorChecker.createClient(getServiceName());
		log("Post: %s", url);
		HttpResponse response = httpClient.execute(post);
		return ResponseUtils.readBody(response);
	}

	protected abstract String getServiceName();
}
