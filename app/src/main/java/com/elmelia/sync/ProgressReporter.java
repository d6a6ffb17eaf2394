/*
 * Reports sync errors and messages for one account and folder: each call writes to the Track log
 * and forwards the exception or text, with the account and folder, to the ErrorListener obtained
 * from the EventBus.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.second.ErrorListener;

public class ProgressReporter {
	private String accountEmail;
	private String folderName;
	private EventBus eventBus;

	public ProgressReporter(String accountEmail, String folderName) {
		this.accountEmail = accountEmail;
		this.folderName = folderName;
		this.eventBus = ServiceLocator.getSingleton(EventBus.class);
	}

	public void logError(Exception e) {
		Track.it(e.toString(), "Progress");
		eventBus.getListener(ErrorListener.class).onError(accountEmail, folderName, e);
	}

	public void logMessage(String message) {
		Track.it(message, "Progress");
		eventBus.getListener(ErrorListener.class).onErrorMessage(accountEmail, folderName, message);
	}

}
