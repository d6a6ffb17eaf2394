package com.elmelia;

/**
 * Told the email of an account whose preferences were saved.
 */
public interface PathCallback {
	void onEvent(String account);
}
