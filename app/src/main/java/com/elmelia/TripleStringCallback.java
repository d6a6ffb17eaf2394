package com.elmelia;

/**
 * Told which account, folder path and folder name were opened.
 */
public interface TripleStringCallback {
	void onEvent(String email, String path, String displayName);
}
