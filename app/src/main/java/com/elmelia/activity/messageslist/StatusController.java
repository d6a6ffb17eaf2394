/*
 * Links the status registry to the status bar: construction subscribes to registry changes, each
 * change schedules updateStatus on the UI thread, and updateStatus draws the registry's current
 * entry.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityCallback;
import com.elmelia.eventing.EventBus2;

public class StatusController {

	private StatusRegistry statusRegistry;
	private StatusPresenter statusBar;
	private EventBus2 eventSubscription = new EventBus2();
	ActivityCallback activity;

	public StatusController(ActivityCallback activity, StatusRegistry statusRegistry, StatusPresenter statusBar) {
		this.activity = activity;
		this.statusRegistry = statusRegistry;
		this.statusBar = statusBar;
		subscribe();
	}

	private void subscribe() {
		statusRegistry.getEvents().register(eventSubscription, new StatusChangeListener(this));
	}

	/**
	 * An error entry takes priority over text. With no entry, the empty text lets the presenter
	 * fall back to any error it still holds.
	 */
	protected void updateStatus() {
		StatusEntry entry = statusRegistry.getCurrentStatus();
		if (entry == null)
			statusBar.setText("");
		else if (entry.error != null)
			statusBar.setError(entry.error);
		else
			statusBar.setText(entry.text);
	}

}
