/*
 * ReplyToList subclass that passes each changed list of people to the body editor as reply-to
 * addresses and hands the id to setReplyToVisible.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

class RecipientsListener extends ReplyToList {
	final MessageComposeActivity owner;

	RecipientsListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	protected void onChanged(int id, List<String> people) {
		owner.bodyEditor.setReplyTo(people);
		owner.bodyEditor.setReplyToVisible(id);
	}
}
