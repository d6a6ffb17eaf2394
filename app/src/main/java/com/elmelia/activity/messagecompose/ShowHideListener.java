/*
 * Callback pair with onShow and onHide methods that take no arguments.
 */
package com.elmelia.activity.messagecompose;

public interface ShowHideListener {
	void onShow();
	void onHide();
}
