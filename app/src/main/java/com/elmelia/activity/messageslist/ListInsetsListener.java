package com.elmelia.activity.messageslist;

/**
 * The space the bars take over the list changed, so the list's padding must follow.
 */
public interface ListInsetsListener {
	void onChanged();
}
