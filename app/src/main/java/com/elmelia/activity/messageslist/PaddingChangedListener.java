package com.elmelia.activity.messageslist;

/**
 * The list's bottom padding must be computed again.
 */
public interface PaddingChangedListener {
	void onChanged();
}
