/*
 * Refreshable callback whose refresh shows the body editor's overflow; it holds no state beyond
 * the owning activity.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.activity.messageslist.Refreshable;

class SaveFinishedListener implements Refreshable {
	final MessageComposeActivity owner;

	SaveFinishedListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		owner.bodyEditor.showOverflow();
	}
}
