package com.elmelia;

/**
 * Told when notifications may be shown again.
 */
public interface ShowListener {
	void onShow();
}
