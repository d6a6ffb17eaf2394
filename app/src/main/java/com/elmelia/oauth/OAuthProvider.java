package com.elmelia.oauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import my.org.json.JSONObject;

/**
 * One provider's sign-in: its service (the sign-in page and the token address), the address its
 * page redirects to, and the address of the account signed in. The providers' sign-in services are
 * reached under the address the "oauth.url" setting names, followed by the provider's name.
 */
public class OAuthProvider {
	private static final String CALLBACK_URL = "com.elmelia:/oauth2redirect";
	private final String name;

	OAuthProvider(String name) {
		this.name = name;
	}

	private String baseUrl() {
		return System.getProperty("oauth.url", "") + name;
	}

	public org.scribe.oauth.OAuthService createService() {
		return new org.scribe.oauth.OAuthService(baseUrl() + "/authorize", baseUrl() + "/token", "com.elmelia", CALLBACK_URL);
	}

	public String getCallbackUrl() {
		return CALLBACK_URL;
	}

	/**
	 * The provider's account of the token, read from its user address.
	 */
	public String getEmail(org.scribe.oauth.OAuthService service, org.scribe.model.Token accessToken) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "/userinfo").openConnection();
		connection.setRequestProperty("Authorization", "Bearer " + accessToken.getToken());
		if (connection.getResponseCode() / 100 != 2) {
			throw new IOException("The sign-in service refused the account request (" + connection.getResponseCode() + ")");
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			return new JSONObject(bytes.toString("UTF-8")).getString("email");
		}
	}
}
