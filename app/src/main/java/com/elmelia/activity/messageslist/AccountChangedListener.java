package com.elmelia.activity.messageslist;

/**
 * Tells the host activity that the account shown has changed.
 */
public interface AccountChangedListener {
	void onAccountChanged();
}
