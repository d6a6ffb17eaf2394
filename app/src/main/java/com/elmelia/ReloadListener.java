package com.elmelia;

/**
 * Event on the shared EventBus: the folder data should be reloaded (LeftDrawer and the folder
 * list presenter subscribe to it).
 */
public interface ReloadListener {
	void onEvent();
}
