/*
 * Forwards each generic onEvent callback to the owning SpamEventSubscriber's onEventFired method.
 */
package com.elmelia.spam;

import com.elmelia.SimpleEventListener;

class SpamEventListener implements SimpleEventListener {
	final SpamEventSubscriber subscriber;

	SpamEventListener(SpamEventSubscriber spamEventSubscriber) {
		subscriber = spamEventSubscriber;
	}

	@Override
	public void onEvent() {
		subscriber.onEventFired();
	}
}
