/*
 * Runnable that logs an exception and then shows its message in a dialog over the activity. Tasks
 * posts it to the UI thread when an action throws.
 */
package com.jalnetor.commons.tasks;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Dialogs;

class ShowErrorRunnable implements Runnable {

	private final Exception error;
	private final ActivityCallback activity;

	ShowErrorRunnable(Exception aError, ActivityCallback aActivity) {
		error = aError;
		activity = aActivity;
	}

	public void run() {
		// Main thread.
		Track.it(error);
		Dialogs.showMessage(activity.getActivity(), error.getMessage());
	}
}
