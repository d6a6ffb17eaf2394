/*
 * Callback with no arguments signalling that spam data was updated.
 */
package com.elmelia.spam;

public interface SpamUpdateListener {
	void onUpdated();
}
