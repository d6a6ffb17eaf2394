package com.jalnetor.clouds.utils.auth;

import com.jalnetor.clouds.AbstractCloudProvider;
import com.jalnetor.clouds.model.CloudAccount;
import com.jalnetor.clouds.model.LoginCredentials;
import com.jalnetor.clouds.model.tokens.TokenResponse;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.utils.http.HtmlParser;
import com.jalnetor.clouds.utils.http.HttpClients;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.clouds.utils.http.HttpFactory;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.impl.client.DefaultHttpClient;

/**
 * One instance per provider, obtained through getInstance. Every instance keeps its own HTTP
 * client and cached Authorization header.
 */
public class TokenClient {

	protected final DefaultHttpClient httpClient;
	protected AbstractCloudProvider config;
	protected String authHeader;
	protected String accessToken;

	/**
	 * The "Bearer" header is rebuilt only when the token changes. Every call sets it on the
	 * request and returns the shared client.
	 */
	public DefaultHttpClient authorize(HttpRequestBase httpRequest,
			String accessToken) {
		if (!StringUtils.equals(this.accessToken, accessToken)) {
			this.accessToken = accessToken;
			this.authHeader = String.format("Bearer %s", this.accessToken);
		}
		httpRequest.setHeader("Authorization", this.authHeader);
		return httpClient;
	}

	/*
	 * Makes two requests: one to refresh the token, and then the target request.
	 * Updates account with new refresh token and access token.
	 */
	public HttpResponse refreshAndExecute(AbstractCloudProvider config,
			CloudAccount account, HttpRequestBase request, String url)
			throws IOException, CloudException {

		String refreshTokenUrl = config.getRefreshTokenUrl();
		HttpPost httpPost = HttpFactory.post(refreshTokenUrl);

		MultipartEntity entity = HttpFactory.entity();

		// OAuth 2 refresh grant: the stored refresh token plus the client id and secret.
		HtmlParser.addPart(entity, "refresh_token", account.refreshToken);
		HtmlParser.addPart(entity, "client_id", config.getApiKey());
		HtmlParser.addPart(entity, "client_secret", config.getApiSecret());
		HtmlParser.addPart(entity, "grant_type", "refresh_token");

		httpPost.setEntity(entity);

		HttpResponse response = HttpClients.send(config, httpPost, refreshTokenUrl, true);

		// The refreshed account is saved to config and preferences before the original request
		// runs.
		handleRefreshResponse(response, config, account);

		// Execute the original request.
		return HttpClients.execute(config, request, url);
	}

	private void handleRefreshResponse(HttpResponse response,
			AbstractCloudProvider config, CloudAccount account)
			throws IOException, AuthorizationFailedException {

		String text = HtmlParser.readBody(response);

		TokenResponse tokenResponse;
		try {
			tokenResponse = new TokenResponse(text);
		} catch (AuthorizationFailedException e) {
			// For non-web logins, a rejected refresh falls back to a full login with the stored
			// username and password. If that login succeeds, the new account is saved and nothing
			// is thrown. If it fails, the failure is logged and the original exception is
			// rethrown.
			if (!config.isWebLogin()) {
				try {
					Track.me(config.getTrackName(),
							"Refresh token is expired. Try relogin in background: %s",
							account);

					LoginCredentials l = new LoginCredentials(account.username,
							account.password);
					CloudAccount authorizationAccount = config.login(l);

					Track.me(config.getTrackName(), "Updated account: %s",
							authorizationAccount);

					config.setAccount(authorizationAccount);
					config.getPreference().saveAccount(authorizationAccount);
					return;
				} catch (Throwable ex) {
					Track.it(ex);
				}
			}
			throw e;
		}

		Track.me(config.getTrackName(), "Refresh token: %s", tokenResponse);

		// The update goes onto a clone, so the caller's account object stays unchanged. The old
		// refresh token is kept when the response omits a new one.
		CloudAccount newAccount = account.clone();
		newAccount.token = tokenResponse.accessToken;
		if (tokenResponse.refreshToken != null) {
			newAccount.refreshToken = tokenResponse.refreshToken;
		}

		config.setAccount(newAccount);
		config.getPreference().saveAccount(newAccount);
	}

	/**
	 * The map is created on first use and keyed by provider instance.
	 */
	private static Map<AbstractCloudProvider, TokenClient> instances;

	public static TokenClient getInstance(AbstractCloudProvider config) {
		if (instances == null) {
			instances = CollectionUtils.newMap();
		}
		TokenClient i = instances.get(config);
		if (i == null) {
			i = new TokenClient(config);
			instances.put(config, i);
		}
		return i;
	}

	protected TokenClient(AbstractCloudProvider config) {
		this.config = config;
		this.httpClient = HttpClients.create(config.getUserAgent());
	}
}
