/*
 * Declares the operations of a mail store connection, each taking a request Task and all but three
 * returning a reply Task. They cover item counts, message lookup by index or by id holder,
 * listing, creating, renaming and deleting folders, and moving, deleting and flagging messages by
 * key. They also cover listing messages, a generic execute, and the void lifecycle calls open,
 * commit and disconnect.
 */
package com.elmelia.second;

import com.elmelia.SyncPolicy;
import com.elmelia.IdHolder;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.Task;

import javax.mail.Flags;
import javax.mail.MessagingException;

public interface MailOperations {
	Task getFolderItemCount(Task request) throws MessagingException;
	Task getMessageByIndex(String folderId, int index, Task request) throws MessagingException, ObjectIsGoneException;
	Task getMessage(String folderId, IdHolder folderInfo, boolean allBody, Task request) throws MessagingException, ObjectIsGoneException;
	Task listFolders(String folderId, Task request) throws MessagingException;
	Task moveMessages(String sourceFolderId, String targetFolderId, String[] keys, Task request) throws MessagingException;
	Task deleteMessages(String folderId, String[] keys, String trash, SyncPolicy syncPolicy, Task request) throws MessagingException;
	Task setFlags(String folderId, String[] keys, Flags.Flag flag, boolean value, Task request) throws MessagingException;
	void disconnect() throws MessagingException;
	Task listMessages(Task request) throws MessagingException;
	void open() throws MessagingException;
	Task createFolder(Task request) throws MessagingException;
	void commit() throws MessagingException;
	Task deleteFolder(Task request) throws MessagingException;
	Task updateFolder(Task request) throws MessagingException;
	Task execute(Task request) throws MessagingException;
}
