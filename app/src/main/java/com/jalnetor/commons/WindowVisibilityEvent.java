package com.jalnetor.commons;

/**
 * Listeners on an activity's bus told by WindowVisibilityView that its window was shown or hidden.
 */
public interface WindowVisibilityEvent {
	void onWindowVisibilityChanged();
}
