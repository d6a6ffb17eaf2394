/*
 * Single-method callback that hands its implementer a boolean on/off state.
 */
package com.elmelia.activity.messageslist.listeners;

public interface StateListener {
	void onStateChanged(boolean isOn);
}
