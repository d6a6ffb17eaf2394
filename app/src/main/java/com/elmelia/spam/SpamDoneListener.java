/*
 * Callback with no arguments signalling that a spam operation has finished.
 */
package com.elmelia.spam;

public interface SpamDoneListener {
	void onDone();
}
