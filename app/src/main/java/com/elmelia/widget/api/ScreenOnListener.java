package com.elmelia.widget.api;

/**
 * Told through the app's bus that the screen turned on (ScreenReceiver).
 */
public interface ScreenOnListener {
	void onScreenOn();
}
