/*
 * On construction, subscribes to a resume event on the service locator's event bus; when the event
 * fires, it asks the spam manager to delete old records.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.getServiceLocator;
import static com.jalnetor.commons.utils.CommonHelpers.newEventBus;

import com.jalnetor.commons.events.EventBus;
import com.elmelia.ResumeListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

public class SpamPluginListener {
	private EventBus eventBus = getServiceLocator();
	private EventBus2 eventKey = newEventBus();

	public SpamPluginListener() {
		registerListener();
	}

	private void registerListener() {
		eventBus.subscribe(eventKey, new ResumeListener() {
			@Override
			public void onEvent() {
				flushPendingData();
			}
		});
	}

	/**
	 * Pruning runs on every delivery of the subscribed event.
	 */
	private void flushPendingData() {
		AppHelper.getSpamManager().deleteOldRecords();
	}

}
