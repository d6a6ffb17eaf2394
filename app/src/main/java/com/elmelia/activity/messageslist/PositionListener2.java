/*
 * Position-selection listener that passes each selected position unchanged to the host activity's
 * setDrawerPosition, with no range check here.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.host.PositionSelectedListener;

class PositionListener2 implements PositionSelectedListener {
	final MessagesHostActivity activity;

	PositionListener2(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void onPositionSelected(int position) {
		activity.setDrawerPosition(position);
	}
}
