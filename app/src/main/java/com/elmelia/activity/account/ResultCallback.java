/*
 * Receives the result of a BackgroundTask on the UI thread.
 */
package com.elmelia.activity.account;

public interface ResultCallback {
	void onResult(Object result);
}
