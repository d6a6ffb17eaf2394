/*
 * Base for background tasks that work on one account. Subclasses get a blocking ensure-connection
 * step through a ServiceFacade that is created on first use and then reused for the task's
 * lifetime.
 */
package com.elmelia.connection;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.Task;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.second.FolderSet;
import com.elmelia.tasks.background.BackgroundTask;

public abstract class ConnectionTask extends BackgroundTask {
	protected ServiceFacade connection;
	protected FolderSet folders;
	protected String email;
	protected ConnectionManager connectionManager;

	public ConnectionTask(ConnectionManager connectionManager, String email, FolderSet folders) {
		super();
		this.email = email;
		this.folders = folders;
		this.connectionManager = connectionManager;
	}

	private void trace(String format, Object... args) {
		// With no arguments the format is passed through unformatted, so a lone percent sign in
		// the message does not break formatting.
		String message = args.length == 0 ? format : String.format(format, args);
		Track.me("ConnectionManagement", "%s, email = %s", message, email);
	}

	private ServiceFacade getConnection() {
		if (connection == null) {
			connection = new ServiceFacade(email);
		}

		return connection;
	}

	/**
	 * Sent through syncCall rather than the manager's queue.
	 */
	protected void ensureConnectionWithWait() {
		trace("ensureConnection (with wait)");
		Task y = CommandFactory.ensureConnection();
		execute(y);
	}

	private void execute(final Task task) {
		try {
			ServiceFacade connection = getConnection();
			connection.syncCall(task);
		} catch (InterruptedException e) {
			// The checked interrupt is rethrown unchecked, so an interrupted wait ends the task's
			// run with a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
