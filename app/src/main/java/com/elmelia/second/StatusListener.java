/*
 * Callback receiving per-account status text, plus a reset with no arguments.
 */
package com.elmelia.second;

public interface StatusListener {
	void onReset();
	void onStatus(String accountId, String status);
}
