/*
 * Ignores activity id events for other activities, then hands an ItemRunnable to runOnUi, which
 * calls onPageHidden.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ActivityIdListener;

class ItemListener implements ActivityIdListener {
	final MessagesListFragment owner;

	ItemListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(String activityId) {
		if (!owner.isMyActivity(activityId)) {
			return;
		}

		owner.runOnUi(new ItemRunnable(this));
	}
}
