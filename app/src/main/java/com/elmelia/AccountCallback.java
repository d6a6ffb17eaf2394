package com.elmelia;

/**
 * Told that an account's session has just been created, by its email.
 */
public interface AccountCallback {
	void onEvent(String email);
}
