/*
 * Wraps another MailOperations and logs each call under a caller-chosen tag before forwarding it
 * to the wrapped object with the same arguments. Every result, and every MessagingException or
 * ObjectIsGoneException, comes from the delegate untouched. Each log line is prefixed with the
 * delegate's simple class name, so output from different delegate classes can be told apart.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class LoggingSession implements MailOperations {
    /**
     * The wrapped operations; set once in the constructor and handed out by getDelegate.
     */
    private MailOperations delegate;
    private String tag;
    private String delegateName;

    /**
     * Reads delegate.getClass() at once, so a null delegate fails here with a NullPointerException
     * rather than on the first forwarded call.
     */
    public LoggingSession(MailOperations delegate, String tag) {
        this.delegate = delegate;
        this.tag = tag;
        delegateName = delegate.getClass().getSimpleName();
        log("ctor()");
    }

    /**
     * Checks Track.isDisabled before building the prefixed message, so a disabled tag skips the
     * string concatenation; parameters go to Track.me as format arguments, and only saveAttachment
     * passes any.
     */
    private void log(String msg, Object... parameters) {
        if (!Track.isDisabled(tag))
            Track.me(tag, "[LoggingSession][" + delegateName + "] " + msg, parameters);
    }

    @Override
    public Task getFolderItemCount(Task task) throws MessagingException {
        // Log labels do not match the method names, so search the logs by label. For example,
        // getFolderItemCount logs "openFolder()" and openFolder logs "upload()".
        log("openFolder()");
        return delegate.getFolderItemCount(task);
    }

    @Override
    public Task getMessage(String aid, int num, Task task) throws MessagingException, ObjectIsGoneException {
        log("getByMsgNo()");
        return delegate.getMessage(aid, num, task);
    }

    @Override
    public Task fetchMessage(String aid, IdHolder idHolder, boolean decrypt, Task task) throws MessagingException, ObjectIsGoneException {
        log("getByUid()");
        return delegate.fetchMessage(aid, idHolder, decrypt, task);
    }

    @Override
    public Task listFolders(String r, Task task) throws MessagingException {
        log("getFolders()");
        return delegate.listFolders(r, task);
    }

    @Override
    public Task moveMessages(String accountId, String destFName, String[] messageIDs, Task task) throws MessagingException {
        log("move()");
        return delegate.moveMessages(accountId, destFName, messageIDs, task);
    }

    @Override
    public Task deleteMessages(final String accountId, final String[] messageIds, String folder, SyncPolicy syncPolicy, Task task) throws MessagingException {
        log("delete()");
        return delegate.deleteMessages(accountId, messageIds, folder, syncPolicy, task);
    }

    @Override
    public Task setFlags(String accountId, final String[] messageIds, final Flags.Flag flag, final boolean value, Task task) throws MessagingException {
        log("updateFlag()");
        return delegate.setFlags(accountId, messageIds, flag, value, task);
    }

    @Override
    public void disconnect() throws MessagingException {
        log("close()");
        delegate.disconnect();
    }

    @Override
    public Task openFolder(Task sp) throws MessagingException {
        log("upload()");
        return delegate.openFolder(sp);
    }

    @Override
    public void start() throws MessagingException {
        log("open");
        delegate.start();
    }

    @Override
    public Task createFolder(Task task) throws MessagingException {
        log("createFolder()");
        return delegate.createFolder(task);
    }

    @Override
    public void stop() throws MessagingException {
        log("noop()");
        delegate.stop();
    }

    @Override
    public Task deleteFolder(Task task) throws MessagingException {
        log("deleteFolder()");
        return delegate.deleteFolder(task);
    }

    /**
     * Gives callers the wrapped object, for example to reach the concrete session behind the
     * logging layer.
     */
    public MailOperations getDelegate() {
        return delegate;
    }

    @Override
    public Task updateFolder(Task task) throws MessagingException {
        log("renameFolder()");
        return delegate.updateFolder(task);
    }

    @Override
    public Task saveAttachment(Task task) throws MessagingException {
        // Unlike the other methods, this log line carries format parameters: task.folderName and
        // task.type fill the two %s slots.
        log("call(email = %s, type = %s)", task.folderName, task.type);
        return delegate.saveAttachment(task);
    }

}
