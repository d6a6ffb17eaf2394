package com.elmelia.dispatch;

import com.elmelia.Task;

/**
 * Gets tasks for the sender key it was registered under, delivered through ConnectionHandle.send.
 */
public interface MailListener {
	void onNotification(Task notification);
}
