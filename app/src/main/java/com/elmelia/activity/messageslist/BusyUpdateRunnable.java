/*
 * Posted when the swipe busy state changes: with old checkboxes it flushes pending flags only once
 * busy ends; otherwise it sets selection mode to the busy value.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.codecs.CommonHelper;

class BusyUpdateRunnable implements Runnable {
	final SwipeActionHandler owner;
	private final boolean busy;

	BusyUpdateRunnable(SwipeActionHandler owner, boolean busy) {
		this.owner = owner;
		this.busy = busy;
	}

	@Override
	public void run() {
		if (CommonHelper.isOldCheckboxes()) {
			if (!busy) {
				owner.owner.flushPendingFlags();
			}
		} else {
			owner.owner.setSelectionMode(busy);
		}
	}
}
