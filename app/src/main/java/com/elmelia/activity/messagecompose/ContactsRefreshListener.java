/*
 * When sync finishes, posts a ContactsRefreshTask through runDeferred instead of refreshing at
 * once, so the activity's deferred runner refreshes the error bar.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.drafts.SyncCallback;

class ContactsRefreshListener implements SyncCallback {
	final MessageComposeActivity owner;

	ContactsRefreshListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.runDeferred(new ContactsRefreshTask(this));
	}
}
