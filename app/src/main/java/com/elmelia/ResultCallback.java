package com.elmelia;

/**
 * Told the email of an account whose connection may try to recover now.
 */
public interface ResultCallback {
	void onEvent(String email);
}
