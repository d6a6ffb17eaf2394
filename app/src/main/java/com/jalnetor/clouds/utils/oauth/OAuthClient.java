/*
 * Keeps one client per cloud account, attaches a Bearer token to requests and refreshes
 * credentials. execute posts the stored refresh token with the account's API key and secret, and
 * stores the new access token through the cloud's account and preferences. Only after that does it
 * send the caller's request. If the refresh is rejected and the account does not use web login, it
 * logs in again in the background with the saved username and password.
 */
package com.jalnetor.clouds.utils.oauth;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.clouds.auth.TokenResponse;
import com.jalnetor.clouds.utils.http.HttpCalls;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;
import com.jalnetor.clouds.utils.http.HttpTextUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.impl.client.DefaultHttpClient;

public class OAuthClient {
	final protected DefaultHttpClient client;
	protected CloudBase2 account;
	protected String authHeader;
	protected String token;

	protected OAuthClient(CloudBase2 cloud) {
		this.account = cloud;
		this.client = HttpCalls.createClient(cloud.getUserAgent());
	}

	/**
	 * Creates the map on first use and caches one instance per CloudBase2 key, so repeated calls
	 * for the same cloud share the HTTP client and the cached header.
	 */
	public static OAuthClient getInstance(CloudBase2 cloud) {
		if (clientsByAccount == null) {
			clientsByAccount = CommonHelpers.newHashMap();
		}
		OAuthClient oAuthClient = clientsByAccount.get(cloud);
		if (oAuthClient == null) {
			oAuthClient = new OAuthClient(cloud);
			clientsByAccount.put(cloud, oAuthClient);
		}
		return oAuthClient;
	}

	public HttpResponse execute(CloudBase2 cloud, CloudCredentials cloudCredentials,
	                            HttpRequestBase request) throws IOException, CloudException {
		// Every call makes a refresh round trip before the actual request, whatever the age of the
		// current token.
		HttpPost requestRefresh = HttpRequestFactory.createPost(cloud.getRefreshTokenUrl());
		MultipartEntity entity = HttpRequestFactory.createMultipartEntity();
		requestRefresh.setEntity(entity);

		HttpTextUtils.addTextPart(entity, "refresh_token", cloudCredentials.refreshToken);
		HttpTextUtils.addTextPart(entity, "client_id", cloud.getApiKey());
		HttpTextUtils.addTextPart(entity, "client_secret", cloud.getApiSecret());
		HttpTextUtils.addTextPart(entity, "grant_type", "refresh_token");

		boolean followRedirects = true;
		HttpResponse responseRefresh = HttpCalls.execute(cloud, requestRefresh,
				followRedirects);
		// If the refresh fails and cannot be recovered, this throws before the caller's request is
		// sent.
		updateToken(responseRefresh, cloud, cloudCredentials);

		return HttpCalls.execute(cloud, request);
	}

	private void updateToken(HttpResponse response, CloudBase2 cloud,
			CloudCredentials cloudCredentials) throws IOException,
			AuthorizationFailedException {
		String text = HttpTextUtils.readBody(response);
		TokenResponse tokenResponse;
		try {
			tokenResponse = new TokenResponse(text);
		} catch (AuthorizationFailedException e) {
			// For web-login accounts the parse failure is passed straight up; otherwise one
			// password login is tried.
			if (cloud.isWebLogin()) {
				throw e;
			}
			try {
				Track.me(cloud.getTrackName(),
						"Refresh token is expired. Try relogin in background: %s", cloudCredentials);
				CloudCredentials account = cloud.login(new LoginInfo(cloudCredentials.username,
						cloudCredentials.password));
				Track.me(cloud.getTrackName(), "Updated account: %s", account);
				cloud.setAccount(account);
				cloud.getPreference().saveAccount(account);
				return;
			} catch (Throwable t) {
				// A failed relogin is only logged. The caller then sees the original authorization
				// error, not the login error.
				Track.it(t);
			}
			throw e;
		}
		Track.me(cloud.getTrackName(), "Refresh token: %s", tokenResponse);
		// The new access token is set on the clone, and the old refresh token is kept when the
		// response carries none.
		CloudCredentials cloudCredentialsNew = cloudCredentials.clone();
		cloudCredentialsNew.token = tokenResponse.accessToken;
		if (tokenResponse.refreshToken != null) {
			cloudCredentialsNew.refreshToken = tokenResponse.refreshToken;
		}
		cloud.setAccount(cloudCredentialsNew);
		cloud.getPreference().saveAccount(cloudCredentialsNew);
	}

	public DefaultHttpClient applyAuthHeader(HttpRequestBase request, String token) {
		// The header string is rebuilt only when the token changes. The same shared client is
		// returned for the caller to execute with.
		if (!StringUtils.equals(this.token, token)) {
			this.token = token;
			this.authHeader = String.format("Bearer %s", this.token);
		}
		request.setHeader("Authorization", authHeader);
		return client;
	}

	private static Map<CloudBase2, OAuthClient> clientsByAccount;
}
