package com.elmelia.service;

/**
 * Told when the connection status of an account changes.
 */
public interface StatusCallback {
	void onStatusChanged(String accountName);
}
