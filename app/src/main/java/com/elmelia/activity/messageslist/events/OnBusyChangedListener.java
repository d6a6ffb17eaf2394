package com.elmelia.activity.messageslist.events;

/**
 * Tells the list whether its sender is busy loading.
 */
public interface OnBusyChangedListener {
	void onBusyChanged(boolean busy);
}
