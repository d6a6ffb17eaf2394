/*
 * Work that ProgressDialogRunner runs off the UI thread.
 */
package com.elmelia.activity.account;

public interface BackgroundTask {
	Object doWork();
}
