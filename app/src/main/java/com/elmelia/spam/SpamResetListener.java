package com.elmelia.spam;

/**
 * The spam state of the messages was reset.
 */
public interface SpamResetListener {
	void onReset();
}
