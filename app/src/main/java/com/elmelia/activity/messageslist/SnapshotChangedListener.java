package com.elmelia.activity.messageslist;

/**
 * The loaded page of the list changed.
 */
public interface SnapshotChangedListener {
	void onChanged();
}
