package com.elmelia.connectivity;

/**
 * Told the email of an account whose connection should stay open a while longer, because a task
 * on it has just finished.
 */
public interface DelayConnectionCloseListener {
	void onDelayConnectionClose(String email);
}
