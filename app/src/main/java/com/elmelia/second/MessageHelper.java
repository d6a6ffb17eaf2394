/*
 * Static glue between callers and a mail connection. Most methods build a Task with MailTasks,
 * hand it to a MailOperations or OfflineMailboxSession, and return that call's result. Other
 * helpers copy header data from a JavaMail message or an Exchange item into a Task. Two more drive
 * AttachmentSaver to write a fetched message or a local file to a task's destination. No state is
 * kept between calls.
 */
package com.elmelia.second;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;
import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.offline.OfflineMailboxSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class MessageHelper {

    /**
     * Fills the display fields from whichever source is set, preferring message over exchangeItem;
     * if neither is set, the task is left unchanged. The JavaMail branch keeps a date already on
     * the task, while the Exchange branch always replaces it with the item's creation time.
     */
    public static void fillTaskFields(Task task) throws MessagingException {
        if (task.message != null) {
            task.subject = task.message.getSubject();
            task.from = MessageAddresses.getFromHeader(task.message);
            task.to = MessageAddresses.getRecipientHeader(task.message, Message.RecipientType.TO);
            task.cc = MessageAddresses.getRecipientHeader(task.message, Message.RecipientType.CC);
            if (task.date == null) {
                task.date = MailUtils.getMessageDate(task.message);
            }
            // JavaMail's getSize returns -1 when the size is unknown, and that value is stored as
            // is.
            task.totalCount = task.message.getSize();
            task.hasAttachments = AttachmentUtils.hasAttachments(task);
            // Drops the message reference once its fields are copied, so a second call finds
            // message null and falls through to the Exchange branch or does nothing.
            task.message = null;
        } else if (task.exchangeItem != null) {
            IItem item = task.exchangeItem;
            try {
                task.subject = item.getSubject();
                task.date = ExchangeHelper.toLocalTime(item.getDateTimeCreated());
                task.totalCount = item.getSize();
                task.hasAttachments = AttachmentUtils.hasExchangeAttachments(item);
                // Only email messages carry sender and recipients; other item kinds leave from, to
                // and cc as they were.
                if (item instanceof IEmailMessage) {
                    IEmailMessage exchangeMsg = (IEmailMessage) item;
                    task.from = ExchangeHelper.getFromAddresses(exchangeMsg);
                    task.to = ExchangeHelper.getToAddresses(exchangeMsg);
                    task.cc = ExchangeHelper.getCcAddresses(exchangeMsg);
                }
            } catch (ServiceLocalException e) {
                // Wrapped so that callers only have to handle MessagingException.
                throw new MessagingException(null, e);
            }
        }
    }

    /**
     * The message stays on the task so that fillTaskFields can read it later. SEEN maps to
     * isChecked, FLAGGED to isFlagged and ANSWERED to resultFlag.
     */
    public static Task taskFromMessage(Message message, int i, IdHolder server_id) throws MessagingException {
        Task result = new Task();
        result.message = message;
        result.callback = server_id;
        result.index = i;
        result.isChecked = message.isSet(Flags.Flag.SEEN);
        result.isFlagged = message.isSet(Flags.Flag.FLAGGED);
        result.resultFlag = message.isSet(Flags.Flag.ANSWERED);
        return result;
    }

    public static Task createFolderNamed(MailOperations task, String accountId, String folderName) throws MessagingException {
        Task t = MailTasks.createNamedFolder(accountId, folderName);
        return task.createFolder(t);
    }

    public static Task deleteFolderNamed(MailOperations t, String folderId) throws MessagingException {
        Task task = MailTasks.deleteNamedFolder(folderId);
        return t.deleteFolder(task);
    }

    @Deprecated
    public static Task getFolderOrDefault(MailOperations operations, String accountId) throws MessagingException {
        Task task = new Task();
        return listFolders(operations, accountId, task);
    }

    public static Task listFolders(MailOperations operations, String accountId, Task task) throws MessagingException {
        return operations.listFolders(accountId, task);
    }

    public static String findFolderId(MailOperations mailOperations, String folderPath) throws Exception {
        return MessageHelper.findFolderIdIn(mailOperations, "/", folderPath);
    }

    /**
     * Returns the id of the first folder whose displayName equals folderPath, or null when none
     * matches; later folders with the same name are ignored.
     */
    public static String findFolderIdIn(MailOperations mailOperations, String originalEmail, String folderPath) throws Exception {
        Task task = new Task();
        task = MessageHelper.listFolders(mailOperations, originalEmail, task);
        String folder_id = null;
        for (FolderOption folderOption : task.items) {
            if (StringUtils.areEqual(folderOption.displayName, folderPath)) {
                folder_id = folderOption.folderId;
                break;
            }
        }
        return folder_id;
    }

    /**
     * The connection decides the result. Pop3Channel ignores the task and reports the message
     * count it read at connect time.
     */
    public static Task openFolderNamed(MailOperations channel, String folder) throws MessagingException {
        Task remoteTask = MailTasks.openFolder(folder);
        return channel.getFolderItemCount(remoteTask);
    }

    public static Task openFolderWithOptions(MailOperations mailOperations, String folderPath, boolean async, int order)
            throws MessagingException {
        Task remoteTask = MailTasks.openFolderWithOptions(folderPath, async, order);
        return mailOperations.getFolderItemCount(remoteTask);
    }

    /**
     * The message is fetched before the saver is created, so a fetch failure leaves no file
     * behind. The anonymous saver does all its work in its constructor and is not kept.
     */
    public static void saveAsEml(MailOperations mailOperations, Task task) throws MessagingException, ObjectIsGoneException {
        final Message msg = mailOperations.fetchMessage(task.folderId, task.callback, task.includeBody, task).message;
        new AttachmentSaver(task) {
            @Override
            protected void saveTo(File temp) throws MessagingException {
                writeMessageTo(msg, temp);
            }
        };
    }

    /**
     * Same pattern as saveAsEml, with a local source file; copy errors surface as
     * MessagingException.
     */
    public static void copyFileTo(final File file, Task task) throws MessagingException {
        new AttachmentSaver(task) {
            @Override
            protected void saveTo(File target) throws MessagingException {
                try {
                    FileIoUtils.copyFile(file, target);
                } catch (IOException e) {
                    throw new MessagingException(null, e);
                }
            }
        };
    }

    /**
     * Passes the already written local file, together with task.uri and task.attachmentName, to
     * RemoteFileSaver.save. The cancel flag is created here and is not reachable by the caller,
     * and progress goes to a no-op listener.
     */
    static void downloadAttachment(Task task, File file) throws MessagingException {
        CancelFlag cancelFlag = new CancelFlag();
        ProgressListener listener = MailConstants.noOpProgressListener;

        try {
            RemoteFileSaver.save(task.uri, file, task.attachmentName, cancelFlag, listener);
        } catch (CloudException e) {
            throw new MessagingException(null, e);
        }
    }

    static void writeMessageTo(Message msg, File file) throws MessagingException {
        try {
            // Writes through the parsing package's MailUtils, not the mailparse MailUtils imported
            // above. Both catch branches wrap the same way, since FileNotFoundException is itself
            // an IOException.
            com.elmelia.parsing.MailUtils.writeMessageToPath(msg, file.getPath());
        } catch (FileNotFoundException e) {
            throw new MessagingException(null, e);
        } catch (IOException e) {
            throw new MessagingException(null, e);
        }
    }

    public static void preloadAttachments(MailOperations mailOperations, Task task) throws MessagingException {
        Track.it("PreloadAttachments", "Download");

        // A task without an operation does nothing apart from the tracking line above.
        if (task.operation == null) {
            return;
        }
        // The operation is bound to this connection before it runs, so its mail calls go through
        // mailOperations.
        task.operation.setMailService(mailOperations);

        try {
            task.operation.execute(task.progressTracker);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException("", e);
        }
    }

    public static Task openFolderForMessage(MailOperations ops, Message message, String accountName) throws MessagingException {
        return ops.openFolder(MailTasks.mailUploadTo(message, accountName));
    }

    public static Task moveMessages(MailOperations ops, String sourceFolderId, String targetFolderId, String[] idsInBackend, Task task)
            throws MessagingException {
        return ops.moveMessages(sourceFolderId, targetFolderId, idsInBackend, task);
    }

    public static void updateFlags(OfflineMailboxSession mailbox, String folderId, String[] messageIds, Flags.Flag flag, boolean set)
            throws MessagingException {
        // The same folder, ids, flag and value go both as direct arguments and into the task built
        // by MailTasks, so both describe one change.
        mailbox.setFlags(folderId, messageIds, flag, set, MailTasks.updateFlagsOf(folderId, messageIds, flag, set));
    }

    public static void deleteMessages(OfflineMailboxSession mailbox, String folderId, String[] ids, SyncPolicy isBackendTrash)
            throws MessagingException {
        // Passes no trash folder id, and false as the last argument of the task builder.
        mailbox.deleteMessages(folderId, ids, null, isBackendTrash, MailTasks.deleteMessagesWithMode(folderId, ids, isBackendTrash, false));
    }

    public static Task getHeadersPage(OfflineMailboxSession mailbox, String folderId, boolean isReverse,
                                      int start, int messageIndex, int direction) throws MessagingException, ObjectIsGoneException {
        // messageIndex is used twice: as the session's message position, and inside the paged
        // headers task along with start, isReverse and direction.
        return mailbox.getMessage(folderId, messageIndex, MailTasks.getHeadersPaged(folderId, isReverse, start, messageIndex, direction));
    }

}
