/*
 * Callback that NotificationStore publishes after each actual change to its account and folder
 * entries.
 */
package com.elmelia.notifications;

public interface ChangeListener {
	void onChanged();
}
