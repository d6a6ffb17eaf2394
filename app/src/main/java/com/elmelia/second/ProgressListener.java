/*
 * Callback receiving progress text messages and a final completion signal.
 */
package com.elmelia.second;

public interface ProgressListener {
	void onMessage(String text);

	void onDone();
}
