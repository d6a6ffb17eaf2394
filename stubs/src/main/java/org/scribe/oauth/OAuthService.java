/*
 * Stand-in for the outside sign-in library's OAuth 2 service (org.scribe.oauth.OAuthService; the
 * served library's is an interface that takes no time-outs): it builds the provider's authorization address (the sign-in page, which answers on the
 * redirect address with a code or an error) and trades a code for a token at the provider's token
 * address. A refusal there is thrown as OAuthErrorException with the answer's body. Sign-in itself
 * is not rebuilt: the addresses are those of the sign-in service the app is pointed at.
 */
package org.scribe.oauth;

import com.elmelia.oauth.OAuthRequestConfig;

import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.exceptions.OAuthErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import my.org.json.JSONObject;

public class OAuthService {
	private final String authorizeUrl;
	private final String tokenUrl;
	private final String clientId;
	private final String callbackUrl;

	public OAuthService(String authorizeUrl, String tokenUrl, String clientId, String callbackUrl) {
		this.authorizeUrl = authorizeUrl;
		this.tokenUrl = tokenUrl;
		this.clientId = clientId;
		this.callbackUrl = callbackUrl;
	}

	/** The sign-in page's address; OAuth 2 has no request token. */
	public String getAuthorizationUrl(Token requestToken) {
		return authorizeUrl + "?response_type=code&client_id=" + encode(clientId) + "&redirect_uri=" + encode(callbackUrl);
	}

	/** Trades the page's code for the access token. */
	public Token getAccessToken(Token requestToken, Verifier verifier, OAuthRequestConfig config) throws IOException {
		String form = "grant_type=authorization_code&code=" + encode(verifier.getValue()) + "&client_id=" + encode(clientId)
				+ "&redirect_uri=" + encode(callbackUrl);
		HttpURLConnection connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
		connection.setConnectTimeout(config.connectTimeout);
		connection.setReadTimeout(config.readTimeout);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		int status = connection.getResponseCode();
		String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
		if (status / 100 != 2) {
			throw new OAuthErrorException("The sign-in service refused the token request (" + status + ")", body);
		}
		JSONObject answer = new JSONObject(body);
		return new Token(answer.getString("access_token"), answer.optString("refresh_token", null),
				org.scribe.utils.ExpiresIn.toDate(answer.optString("expires_in", null)), body);
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
