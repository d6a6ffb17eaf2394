/*
 * Receives registry change events, which may come from any thread, and moves the status refresh
 * onto the UI thread through the activity's runOnUi.
 */
package com.elmelia.activity.messageslist;

class StatusChangeListener implements OnStatusChanged {

	final StatusController controller;

	StatusChangeListener(StatusController statusController) {
		controller = statusController;
	}

	@Override
	public void onStatusChanged() {
		controller.activity.runOnUi(new RefreshStatusRunnable(this));
	}
}
