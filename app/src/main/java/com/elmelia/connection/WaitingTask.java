/*
 * Base for background tasks that work on one account and its folder sets. Subclasses call
 * ensureConnectionWithWait before doing folder work. This submits a connection task through an
 * AccountOperation. The operation is created on first use and reused for the rest of the task.
 */
package com.elmelia.connection;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.Task;
import com.elmelia.requests.AccountOperation;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.second.MessageFlags;

public abstract class WaitingTask extends BackgroundTask {
	protected String account;
	protected MessageFlags folderSets;
	protected ConnectionManager manager;
	protected AccountOperation connection;

	public WaitingTask(ConnectionManager manager, String email, MessageFlags folderSets) {
		this.account = email;
		this.folderSets = folderSets;
		this.manager = manager;
	}

	/**
	 * The InterruptedException from perform is rethrown unchecked, so an interrupted wait ends the
	 * subclass's run with an exception.
	 */
	protected void ensureConnectionWithWait() {
		log("ensureConnection (with wait)");
		Task task = MailTasks.ensureConnectionTask();
		enqueue(task);
	}

	private void enqueue(Task task) {
		try {
			getConnection().perform(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lazily builds the operation for this task's account; later calls reuse the same instance.
	 */
	private AccountOperation getConnection() {
		if (connection == null) {
			connection = new AccountOperation(account);
		}
		return connection;
	}

	private void log(String format, Object... args) {
		// Formats only when arguments are given, so a message with a literal % and no arguments is
		// logged unchanged.
		String msg = args.length == 0 ? format : String.format(format, args);
		Track.me("ConnectionManagement", "%s, email = %s", msg, account);
	}
}
