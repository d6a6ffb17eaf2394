package com.elmelia;

/**
 * Receives the index of the item or button that was picked.
 */
public interface IndexCallback {
	void invoke(int index);
}
