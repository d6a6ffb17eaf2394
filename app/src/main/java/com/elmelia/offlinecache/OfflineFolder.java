/*
 * Provides the MailOperations used while no connection exists. Reading a message fails: getMessage
 * throws ObjectIsGoneException, and fetchMessage throws CantReadMessageWhileOfflineException with
 * the stored exception as its second argument. Listing folders and counting items return tasks
 * built from empty or zero values. Most mutating calls throw DisconnectedException. disconnect and
 * start do nothing, while stop throws.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.exceptions.CantReadMessageWhileOfflineException;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.second.MailOperations;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineFolder implements MailOperations {
	/**
	 * One shared zero-length array, so listFolders allocates no new array on each call.
	 */
	protected static final FolderOption[] EMPTY_MESSAGES = new FolderOption[0];
	protected String folderName;
	/**
	 * The failure that caused offline mode, passed on when fetchMessage fails.
	 */
	protected Exception exception;

	public OfflineFolder(String folderName, Exception e) {
		this.folderName = folderName;
		exception = e;
	}

	@Override
	public void disconnect() throws MessagingException {
	}

	@Override
	public Task getMessage(String folder, int uid, Task callback) throws MessagingException, ObjectIsGoneException {
		throw new ObjectIsGoneException();
	}

	@Override
	public Task fetchMessage(String folder, IdHolder id, boolean requestId, Task callback) throws MessagingException {
		throw new CantReadMessageWhileOfflineException(Strings.cantReadWhileOffline(), exception);
	}

	@Override
	public Task listFolders(String account, Task callback) throws MessagingException {
		// Yields a folder-list task with no entries, built for the given account.
		return MailTaskFactory.getFolders(account, EMPTY_MESSAGES);
	}

	@Override
	public void start() throws MessagingException {
	}

	@Override
	public Task getFolderItemCount(Task callback) throws MessagingException {
		// The count task is built from zero rather than from any stored data.
		return MailTaskFactory.openFolderAt(0);
	}

	@Override
	public Task moveMessages(String toFolder, String fromFolder, String[] uids, Task callback) throws MessagingException {
		// Move, delete, flag, open, create, delete-folder, update and save-attachment calls all
		// throw the same DisconnectedException, which is a MessagingException.
		throw disconnectedError();
	}

	@Override
	public Task deleteMessages(String toFolder, String[] uids, String fromFolder, SyncPolicy preferenceMode, Task callback) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task setFlags(String folder, String[] uids, Flags.Flag flags, boolean value, Task callback) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public void stop() throws MessagingException {
		// Unlike disconnect, stop reports the missing connection to its caller.
		throw new MessagingException("No connection.");
	}

	@Override
	public Task openFolder(Task callback) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task createFolder(Task callback) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task deleteFolder(Task callback) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task updateFolder(Task callback) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task saveAttachment(Task callback) throws MessagingException {
		throw disconnectedError();
	}

	private MessagingException disconnectedError() {
		return new DisconnectedException();
	}

	private RuntimeException notSupported() {
		return new RuntimeException("Not supported.");
	}

}
