// Stand-in for the OneDrive (Live Connect) sign-in SDK's LiveConnectSession, which no registry
// serves: the tokens of a signed-in session.
package com.microsoft.live;

public class LiveConnectSession {
	final String accessToken;
	private final String refreshToken;

	LiveConnectSession(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
