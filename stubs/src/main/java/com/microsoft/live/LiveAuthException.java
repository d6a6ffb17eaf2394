// Stand-in for the OneDrive (Live Connect) sign-in SDK's LiveAuthException, which no registry
// serves: an auth failure carrying the OAuth error code.
package com.microsoft.live;

public class LiveAuthException extends Exception {
	private final String error;

	public LiveAuthException(String error) {
		super(error);
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
