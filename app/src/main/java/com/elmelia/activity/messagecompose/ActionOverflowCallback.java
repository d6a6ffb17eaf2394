/*
 * Sends taps from an overflow menu shown as an action list to the compose views, which run the
 * action at that index.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.menus.OverflowCallback;

class ActionOverflowCallback implements OverflowCallback {
	final MessageComposeViews owner;

	ActionOverflowCallback(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public boolean isActionList() {
		return true;
	}

	@Override
	public void onItemSelected(int index) {
		owner.performAction(index);
	}
}
