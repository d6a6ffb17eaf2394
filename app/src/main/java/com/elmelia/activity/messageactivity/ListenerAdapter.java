/*
 * Overflow menu callback that forwards each selected item id to the fragment's onActionSelected
 * and reports its items as not checkable.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.menu.OverflowCallback;

class ListenerAdapter implements OverflowCallback {
	final MessageViewerFragment activity;

	ListenerAdapter(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int id) {
		activity.onActionSelected(id);
	}

	@Override
	public boolean isCheckable() {
		return false;
	}
}
