package com.elmelia;

/**
 * Told the email of an account whose messages were read elsewhere (another device), so that views
 * of its unread counts refresh.
 */
public interface EmailCallback {
	void onEvent(String email);
}
