/*
 * Target to which NotificationController posts finished notification data and through which it
 * cancels all notifications.
 */
package com.elmelia.notifications;

public interface NotificationSink {
	void cancelAll();

	void show(NotificationData data);
}
