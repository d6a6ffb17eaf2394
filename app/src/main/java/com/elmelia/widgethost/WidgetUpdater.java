/*
 * Turns each preference change into an onWidgetUpdate call to every WidgetCallback, through the
 * host dispatcher's sync publisher.
 */
package com.elmelia.widgethost;

import com.elmelia.PreferenceChangeCallback;
import com.elmelia.widget.api.WidgetCallback;

class WidgetUpdater implements PreferenceChangeCallback {
	final WidgetHostImpl host;

	WidgetUpdater(WidgetHostImpl host) {
		this.host = host;
	}

	@Override
	public void onChanged() {
		host.eventDispatcher.getSyncPublisher(WidgetCallback.class).onWidgetUpdate();
	}
}
