/*
 * Routes message writes: offline mode sends each to the local hierarchy, otherwise the server
 * session performs it and the connection is notified with the task's tag where one is passed.
 */
package com.elmelia.offline;

import com.elmelia.Task;
import com.elmelia.models.FolderOptions;
import com.elmelia.second.MailOperations;

import javax.mail.MessagingException;

public class MessageWriteCommand extends OfflineSessionHandler {

	public MessageWriteCommand(OfflineSession session) {
		super(session);
	}

	public Task storeMessage(Task task) throws MessagingException {
		if (isOfflineMode()) {
			return hierarchy.storeMessage(task);
		} else {
			MailOperations session = getSession();
			Task e = session.createFolder(task);
			connection.onStored(session, task.tag);
			return e;
		}
	}

	public Task updateMessage(Task task) throws MessagingException {
		if (isOfflineMode()) {
			return hierarchy.updateMessage(task);
		} else {
			MailOperations session = getSession();
			Task e = session.deleteFolder(task);
			// In the online update path, options stored for the account and tag are deleted when
			// present; null means there are none.
			FolderOptions options = FolderOptions.getOptions(account, task.tag);
			if (options != null) {
				options.delete();
			}
			connection.onUpdated(session, task.tag);
			return e;
		}
	}

	public Task appendMessage(Task task) throws MessagingException {
		if (isOfflineMode()) {
			return hierarchy.appendMessage(task);
		} else {
			MailOperations session = getSession();
			Task e = session.updateFolder(task);
			connection.onAppended(session);
			return e;
		}
	}

}
