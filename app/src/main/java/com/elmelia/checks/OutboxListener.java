/*
 * Callback interface with a single argument-free change notification, onChanged.
 */
package com.elmelia.checks;

public interface OutboxListener {
	void onChanged();
}
