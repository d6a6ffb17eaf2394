/*
 * Keeps one manager per cloud object in a lazily created static map. Each manager holds an HTTP
 * client built for the cloud's auth URL and a cached Bearer header for the last access token it
 * saw. authorize puts that header on requests. refreshThenExecute posts the stored refresh token
 * with the client credentials to the cloud's token URL. It then stores the returned tokens on the
 * cloud and in its storage, and runs the caller's request through ErrorChecker.
 */
package com.jalnetor.clouds.auth;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.auth.TokenResponse;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.impl.client.DefaultHttpClient;

public class TokenManager {

	private static Map<CloudBase, TokenManager> instances;

	protected final DefaultHttpClient client;
	protected CloudBase cloud;
	protected String authHeader;
	protected String accessToken;

	public DefaultHttpClient authorize(HttpRequestBase request, String accessToken) {

		// The header is rebuilt only when the token changes: passing "abc" sets "Bearer abc", and
		// passing "abc" again reuses the cached string.
		if (!StringUtils.areEqual(this.accessToken, accessToken)) {
			this.accessToken = accessToken;
			authHeader = String.format("Bearer %s", this.accessToken);
		}

		request.setHeader("Authorization", authHeader);
		return client;
	}

	public HttpResponse refreshThenExecute(CloudBase cloud, Credentials credentials, HttpRequestBase request, String logTag) throws IOException, CloudException {
		String url = cloud.getTokenUrl();
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		ResponseUtils.addPart(entity, "refresh_token", credentials.refreshToken);
		ResponseUtils.addPart(entity, "client_id", cloud.getClientId());
		ResponseUtils.addPart(entity, "client_secret", cloud.getClientSecret());
		ResponseUtils.addPart(entity, "grant_type", "refresh_token");
		post.setEntity(entity);
		HttpResponse response = ErrorChecker.send(cloud, post, url, true);
		// The refresh response must be applied before the original request runs, so that the
		// cloud's account and storage already hold the new tokens.
		applyRefreshResponse(response, cloud, credentials);
		return ErrorChecker.execute(cloud, request, logTag);
	}

	private void applyRefreshResponse(HttpResponse response, CloudBase cloud, Credentials credentials) throws IOException, AuthorizationFailedException {
		String source = ResponseUtils.readBody(response);
		TokenResponse newTokens = new TokenResponse(source);
		Track.me(cloud.getName(), "Refresh token: received");
		Credentials oldCreds = credentials;
		// Working on a copy leaves the caller's Credentials object untouched. The copy gets the
		// new access token and, only when the response carries one, the new refresh token.
		Credentials newCreds = oldCreds.copy();
		newCreds.token = newTokens.accessToken;

		if (newTokens.refreshToken != null) {
			// Иначе храним старое значение
			newCreds.refreshToken = newTokens.refreshToken;
		}

		// The in-memory account and the persisted credentials are both replaced, so later calls
		// and later sessions see the same tokens.
		cloud.setAccount(newCreds);
		cloud.getStorage().saveCredentials(newCreds);
	}

	/**
	 * Lookup is keyed by the cloud object, so repeated calls for the same cloud share one manager,
	 * client and cached header.
	 */
	public static TokenManager forCloud(CloudBase cloud) {
		if (instances == null)
			instances = CollectionUtils.newMap();

		TokenManager manager = instances.get(cloud);

		if (manager == null) {
			manager = new TokenManager(cloud);
			instances.put(cloud, manager);
		}

		return manager;
	}

	protected TokenManager(CloudBase cloud) {
		this.cloud = cloud;
		this.client = ErrorChecker.createClient(cloud.getAuthUrl());
	}

}
