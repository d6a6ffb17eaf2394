package com.elmelia.activity.messageslist;

/**
 * The list's info bar was closed by the user.
 */
public interface InfoBarDismissedListener {
	void onDismissed();
}
