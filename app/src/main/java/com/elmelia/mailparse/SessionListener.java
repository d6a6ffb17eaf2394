/*
 * Callback pair with no arguments marking when a session starts and stops.
 */
package com.elmelia.mailparse;

public interface SessionListener {
	void onStart();
	void onStop();
}
