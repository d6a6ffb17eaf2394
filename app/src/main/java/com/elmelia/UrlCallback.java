package com.elmelia;

/**
 * Told the email of an account that was removed.
 */
public interface UrlCallback {
	void onEvent(String email);
}
