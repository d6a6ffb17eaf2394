/*
 * Callback interface with a single no-argument onUpdate notification.
 */
package com.elmelia.spam;

public interface SpamUpdateListener {
	void onUpdate();
}
