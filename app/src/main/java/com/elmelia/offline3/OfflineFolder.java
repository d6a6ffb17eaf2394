/*
 * Answers MailOperations calls for a folder when there is no connection. Listing calls return
 * empty results, and open and disconnect do nothing. Reading a message throws
 * CantReadMessageWhileOfflineException with the stored cause. Changes throw DisconnectedException,
 * and commit throws a plain MessagingException. Subclasses can override single operations to
 * return requests instead of failing.
 */
package com.elmelia.offline3;

import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.IdHolder;
import com.elmelia.MessageSummary;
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
	 * One zero-length array, reused for every empty folder listing.
	 */
	protected final static MessageSummary[] EMPTY = new MessageSummary[0];
	protected String folderName;
	/**
	 * Exception given at construction. Only getMessage uses it, as the cause of its read error.
	 */
	protected Exception cause;

	public OfflineFolder(String folderName, Exception cause) {
		this.folderName = folderName;
		this.cause = cause;
	}

	@Override
	public Task getFolderItemCount(Task t) throws MessagingException {
		// Returns a request built with 0 instead of throwing, unlike the operations that change
		// data.
		return MailRequests.openFolderRequest(0);
	}

	@Override
	public Task getMessageByIndex(String currentFolder, int index, Task t) throws MessagingException,
			ObjectIsGoneException {
		// Every index lookup fails as if the message were gone.
		throw new ObjectIsGoneException();
	}

	@Override
	public Task getMessage(String currentFolder, IdHolder idHolder, boolean markRead, Task t)
			throws MessagingException {
		throw new CantReadMessageWhileOfflineException(Strings.cantReadWhileOffline(), cause);
	}

	@Override
	public Task listFolders(String folder, Task t) throws MessagingException {
		// No subfolders are listed: the request is built from the requested folder and EMPTY.
		return MailRequests.getFoldersRequest(folder, EMPTY);
	}

	@Override
	public Task moveMessages(String linkedAccount, String folder, String[] messageIds, Task t) throws MessagingException {
		throw disconnectedError();
	}

	/**
	 * Builds a new DisconnectedException for each failing call. It is returned, not thrown, so
	 * callers write throw disconnectedError().
	 */
	private MessagingException disconnectedError() {
		return new DisconnectedException();
	}

	@Override
	public Task deleteMessages(String currentFolder, String[] uids, String backupFolder, SyncPolicy syncPolicy, Task t) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task setFlags(String currentFolder, String[] uids, Flags.Flag flag, boolean value, Task t) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public void disconnect() throws MessagingException {
	}

	@Override
	public Task listMessages(Task t) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public void open() throws MessagingException {
	}

	@Override
	public Task createFolder(Task t) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public void commit() throws MessagingException {
		throw new MessagingException("No connection.");
	}

	@Override
	public Task deleteFolder(Task t) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task updateFolder(Task t) throws MessagingException {
		throw disconnectedError();
	}

	@Override
	public Task execute(Task t) throws MessagingException {
		throw disconnectedError();
	}

	private RuntimeException unsupported() {
		return new RuntimeException("Not supported.");
	}
}
