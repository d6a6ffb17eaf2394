/*
 * Output side of the notifier: shows one notification state, or cancels everything it has shown.
 */
package com.elmelia.newmail;

public interface NotificationDisplay {
	void cancelAll();

	void show(NotificationState state);
}
