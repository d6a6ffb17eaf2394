package com.elmelia.activity.messageslist;

/**
 * A message status in the registry changed.
 */
public interface OnStatusChanged {
	void onStatusChanged();
}
