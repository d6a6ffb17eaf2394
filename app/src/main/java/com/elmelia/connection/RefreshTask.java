/*
 * A background job that runs a mail check for the manager, skipping the usual check-interval test.
 */
package com.elmelia.connection;

import com.elmelia.tasks.background.BackgroundTask;

class RefreshTask extends BackgroundTask {
	final ConnectionManager manager;

	RefreshTask(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	protected void onRun() throws Exception {
		boolean ignoreInterval = true;
		manager.checkMail(ignoreInterval);
	}
}
