/*
 * Callback with no arguments, invoked when some action should run.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface ActionListener {
	void onAction();
}
