/*
 * Registers a listener for itself on an event queue as soon as it is constructed. Each time that
 * listener fires, the spam service deletes its old entries.
 */
package com.elmelia.spam;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;

public class SpamEventSubscriber {
	private EventBus eventBus;
	private EventBus2 eventQueue;

	public SpamEventSubscriber() {
		eventBus = CollectionUtils.newRegistry();
		eventQueue = CollectionUtils.getEventBus();
		subscribe();
	}

	private void subscribe() {
		eventBus.register(eventQueue, new SpamEventListener(this));
	}

	final void onEventFired() {
		CommonHelper.getSpamService().deleteOldEntries();
	}
}
