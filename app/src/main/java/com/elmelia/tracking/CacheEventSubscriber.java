/*
 * Creates its own event bus and registers two handlers on it through the shared dispatcher. Both
 * handlers respond to their events by invalidating the cached folder statistics for the given
 * folder id.
 */
package com.elmelia.tracking;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

public class CacheEventSubscriber {
	private EventBus2 bus;
	private EventDispatcher dispatcher;

	public CacheEventSubscriber() {
		bus = new EventBus2();
		dispatcher = MailUtils.getCommonsFactory();
		subscribe();
	}

	private void subscribe() {
		dispatcher.register(bus, new FolderInvalidationHandler(this));
		dispatcher.register(bus, new MessageInvalidationHandler(this));
	}
}
