package com.elmelia;

/**
 * Fired on a screen's bus when a selection is cleared or hidden; lists redraw their rows on it.
 */
public interface HideListener {
	void onEvent();
}
