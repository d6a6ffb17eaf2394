/*
 * Receives whatever a background action returned, possibly null, on the main thread.
 */
package com.elmelia.activity.account;

public interface ResultCallback {
	void onResult(Object result);
}
