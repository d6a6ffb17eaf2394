package com.elmelia;

/**
 * Told that cached state must be dropped.
 */
public interface ResetListener {
	void onEvent();
}
