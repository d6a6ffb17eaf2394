package com.elmelia.activity.menu.helpers;

/**
 * Fired by the host on the active list fragment's bus when the menu status has changed.
 */
public interface ListMenuListener {
	void onEvent();
}
