/*
 * Callback with no arguments signalling that a spam list has changed.
 */
package com.elmelia.spam;

public interface SpamListListener {
	void onChanged();
}
