/*
 * Listener the event dispatcher notifies each time OutboxStatus's busy flag changes value.
 */
package com.elmelia.mailparse;

public interface OutboxChangeListener {
	void onOutboxChanged();
}
