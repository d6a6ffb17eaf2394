package com.elmelia.events;

/**
 * Told of the index of the first row a list shows.
 */
public interface TopIndexListener {
	void onTopIndexChanged(int topIndex);
}
