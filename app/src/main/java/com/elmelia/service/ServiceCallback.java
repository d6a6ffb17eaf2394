package com.elmelia.service;

import com.elmelia.Task;

/**
 * Told of each notification a mail session sends, with the name of its sender.
 */
public interface ServiceCallback {
	void onNotification(String senderName, Task notification);
}
