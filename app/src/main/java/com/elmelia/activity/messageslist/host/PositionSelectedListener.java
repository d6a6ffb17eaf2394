package com.elmelia.activity.messageslist.host;

/**
 * A position of the host's drawer or pager was selected.
 */
public interface PositionSelectedListener {
	void onPositionSelected(int position);
}
