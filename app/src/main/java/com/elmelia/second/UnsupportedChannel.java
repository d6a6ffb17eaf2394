/*
 * Every shown method throws an unchecked exception with the message Not supported., so no checked
 * exception reaches callers through these stubs. ChannelBase overrides start and disconnect and
 * makes getFolderItemCount and listFolders abstract again; Pop3Channel overrides deleteMessages
 * and setFlags, leaving calls such as stop, createFolder and moveMessages to throw here.
 */
package com.elmelia.second;

import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

/**
 * Base class where every operation throws RuntimeException. Subclasses override only what they
 * support, so calling any other operation fails at runtime rather than at compile time.
 * ChannelBase overrides open and disconnect. A channel that does not override commit or execute fails
 * when the keep-alive or a task reaches it.
 */
public class UnsupportedChannel implements MailOperations {

	/**
	 * Because ChannelBase makes this abstract again, every concrete channel below it must supply a
	 * count.
	 */
	@Override
	public Task getFolderItemCount(Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task getMessage(String folderPath, int id, Task request) throws MessagingException, ObjectIsGoneException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task fetchMessage(String folderPath, IdHolder folderInfo, boolean processed, final Task request) throws MessagingException, ObjectIsGoneException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task listFolders(String filter, Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task moveMessages(String sourceFolder, String targetFolder, String[] uids, Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * Pop3Channel overrides this and setFlags to return requests without touching the server.
	 */
	@Override
	public Task deleteMessages(String folderPath, String[] uids, String targetFolder, SyncPolicy policy, Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task setFlags(String folderPath, String[] uids, Flags.Flag flag, boolean value, Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * ChannelBase replaces this with stopping its timer and does not call super, so its subclasses
	 * never reach this throw.
	 */
	@Override
	public void disconnect() throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task openFolder(Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * ChannelBase replaces this with connect followed by starting the timer.
	 */
	@Override
	public void start() throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task createFolder(final Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * Neither ChannelBase nor Pop3Channel overrides stop, so calling it on a POP3 channel throws.
	 */
	@Override
	public void stop() throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task deleteFolder(final Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task updateFolder(final Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Task saveAttachment(Task request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

}
