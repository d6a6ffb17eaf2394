package com.elmelia.activity.messageslist;

/**
 * Volume keys step to the next or previous message of the list.
 */
public interface VolumeNavigationListener {
	void onNext();

	void onPrevious();
}
