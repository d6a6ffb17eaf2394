package com.elmelia.dispatch;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

/**
 * Same method as MailListener but an unrelated type, and NotificationDispatcher accepts only
 * MailListener. As the listener a task hands its result to, it gets the result in onNotification.
 */
public interface BaseListener extends ResultListener {
	void onNotification(Task notification);

	@Override
	default void onResult(Task task) {
		onNotification(task);
	}
}
