/*
 * Callback pair for open and close notifications, neither taking arguments.
 */
package com.elmelia.checks;

public interface StateListener {
	void onOpen();

	void onClose();
}
