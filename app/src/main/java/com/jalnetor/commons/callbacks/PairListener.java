/*
 * Listener told a new width and height after a size changes.
 */
package com.jalnetor.commons.callbacks;

public interface PairListener {
	void onSizeChanged(int aWidth, int aHeight);
}
