package com.elmelia.dispatch;

import com.elmelia.Task;

/**
 * Same method as MailListener but an unrelated type, and NotificationDispatcher accepts only
 * MailListener.
 */
public interface BaseListener {
	void onNotification(Task notification);
}
