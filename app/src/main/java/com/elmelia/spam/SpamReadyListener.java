/*
 * Callback interface with a single no-argument onReady notification.
 */
package com.elmelia.spam;

public interface SpamReadyListener {
	void onReady();
}
