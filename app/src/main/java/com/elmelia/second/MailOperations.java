/*
 * Declares the Task-based operations a mail channel offers: listing, opening and counting folders;
 * getting and fetching messages; setting flags; moving and deleting messages; creating, renaming
 * and deleting folders; and saving attachments, plus start, stop and disconnect for its lifecycle.
 */
package com.elmelia.second;

import com.elmelia.SyncPolicy;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

public interface MailOperations {

	Task openFolder(Task task) throws MessagingException;

	Task listFolders(String accountId, Task task) throws MessagingException;

	Task getMessage(String accountId, int index, Task task) throws MessagingException, ObjectIsGoneException;

	Task fetchMessage(String accountId, IdHolder uid, boolean b, Task task) throws MessagingException, ObjectIsGoneException;

	Task setFlags(String accountId, String[] uids, Flags.Flag flags, boolean value, Task task) throws MessagingException;

	Task deleteMessages(String accountId, String[] uids, String trashId, SyncPolicy preferenceMode, Task task) throws MessagingException;

	/**
	 * The target folder comes before the uids here, unlike deleteMessages, where trashId follows
	 * them.
	 */
	Task moveMessages(String accountId, String trashId, String[] uids, Task task) throws MessagingException;

	Task createFolder(Task task) throws MessagingException;

	Task updateFolder(Task task) throws MessagingException;

	Task deleteFolder(Task task) throws MessagingException;

	Task saveAttachment(Task task) throws MessagingException;

	void start() throws MessagingException;

	void stop() throws MessagingException;

	void disconnect() throws MessagingException;

	Task getFolderItemCount(Task task) throws MessagingException;
}
