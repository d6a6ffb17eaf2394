/*
 * Treats the sender menu as a plain list, not an action list. A pick shows that sender's text,
 * stores its index and reports the old and new index to the compose activity.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.menus.OverflowCallback;

class SenderOverflowCallback implements OverflowCallback {
	final MessageComposeViews owner;

	SenderOverflowCallback(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public boolean isActionList() {
		return false;
	}

	@Override
	public void onItemSelected(int index) {
		// Read before senderIndex is overwritten, so onSenderChanged receives both the previous
		// and the new choice.
		int oldIndex = owner.senderIndex;
		CharSequence text = owner.senders.get(index);
		owner.sender.setText(text);
		owner.senderIndex = index;
		owner.composeActivity.onSenderChanged(oldIndex, index);
	}
}
