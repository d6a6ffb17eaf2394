/*
 * The work that BackgroundTaskRunner runs off the main thread; its result goes to the callback.
 */
package com.elmelia.activity.account;

public interface BackgroundAction {
	Object execute();
}
