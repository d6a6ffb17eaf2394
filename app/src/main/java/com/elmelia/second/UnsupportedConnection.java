/*
 * MailOperations implementation that supports nothing: each of its fifteen methods throws a
 * RuntimeException with the message "Not supported." without reading its arguments.
 */
package com.elmelia.second;

import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

/**
 * Every operation throws an unchecked RuntimeException, including disconnect and stop.
 * Callers that catch only MessagingException will not catch these failures.
 */
public class UnsupportedConnection implements MailOperations {
    @Override
    public Task saveAttachment(Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public void disconnect() throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task createFolder(Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task deleteMessages(String folderId, String[] ids, String trashFolderId, SyncPolicy isBackendTrash, Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task deleteFolder(Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task getMessage(String folderId, int messageIndex, Task task) throws MessagingException, ObjectIsGoneException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task fetchMessage(String folderId, IdHolder server_id, boolean isCopy, Task task) throws MessagingException, ObjectIsGoneException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task listFolders(String originalEmail, Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task moveMessages(String sourceFolderId, String targetFolderId, String[] ids, Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public void stop() throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public void start() throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task getFolderItemCount(Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task updateFolder(Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task setFlags(String folderId, String[] ids, Flags.Flag flags, boolean set, Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public Task openFolder(Task task) throws MessagingException {
        throw new RuntimeException("Not supported.");
    }
}
