package com.elmelia.activity.messageslist.listeners;

/**
 * The message viewer closed its message, so the host shows its list again.
 */
public interface ChangedListener {
	void onChanged();
}
