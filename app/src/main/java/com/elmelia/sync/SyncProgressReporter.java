/*
 * Sends status messages and errors for one account and folder both to the Track log under
 * "Progress" and to the ProgressSink that the service locator's EventDispatcher provides. The
 * account and folder names are fixed at construction and go with every event.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.second.ProgressSink;

public class SyncProgressReporter {
	private String accountName;
	private String folderName;
	private EventDispatcher notifier;

	public SyncProgressReporter(String accountName, String folderName) {
		this.accountName = accountName;
		this.folderName = folderName;
		this.notifier = ServiceLocator.get(EventDispatcher.class);
	}

	public void reportProgress(String message) {
		Track.it(message, "Progress");
		notifier.get(ProgressSink.class).onStatus(accountName, folderName, message);
	}

	public void reportError(Exception e) {
		Track.it(e.toString(), "Progress");
		notifier.get(ProgressSink.class).onError(accountName, folderName, e);
	}
}
