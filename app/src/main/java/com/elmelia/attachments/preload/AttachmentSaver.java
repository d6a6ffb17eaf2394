/*
 * Saves one attachment of a message to a file, serving it from an earlier local copy when the
 * store has one. Otherwise it fetches the message content through MailOperations and lists its
 * attachments. It then either refreshes the stored copies of every attachment and copies the
 * requested one out, or downloads only the requested one straight to the target. The constructor
 * takes the target from the task and creates the attachment cache directory.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.IdHolder;
import com.elmelia.CleanupList;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.second.MailOperations;
import com.elmelia.download.AttachmentDirs;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class AttachmentSaver {

    private MailOperations service;

    private Task request;

    private java.io.File target;

    private Message message;

    public AttachmentSaver(MailOperations service, Task task) {
        this.service = service;
        request = task;

        target = request.file;

        AttachmentDirs.getCacheDir().mkdirs();
    }

    /**
     * Builds a content task from the arguments and passes its tag, callback and isCanceledFlag,
     * along with the task itself, to fetchMessage; only the source message of the reply is
     * returned.
     */
    private static Message fetchMessage(MailOperations service, String subject, IdHolder idHolder, boolean isPreloaded) throws MessagingException, ObjectIsGoneException {
        Task task = new Task(TaskType.Content);
        task.tag = subject;
        task.callback = idHolder;
        task.isCanceledFlag = true;
        task.isPreloaded = isPreloaded;
        return service.fetchMessage(task.tag, task.callback, task.isCanceledFlag, task).sourceMessage;
    }

    /**
     * attempts is used as an attachment id: when it is not -1 the record with that id is looked
     * up, and a local copy restored into target ends the call without any fetch.
     */
    private static Message saveAttachmentContent(MailOperations service, String attachmentName, boolean isPreloaded, Message message, String subject, IdHolder h, int attempts, File target, OnCopyProgress progress, BreakFlag breakFlag) throws IOException, PausedException, MessagingException, ObjectIsGoneException {
        CleanupList scope = new CleanupList();

        try {
            Attachment2 existingAttachment = null;
            if (attempts != -1) {
                existingAttachment = AttachmentFileUtils.loadAttachment(attempts);
            }

            if (existingAttachment != null && AttachmentFileUtils.restoreCached(existingAttachment, target)) {
                return message;
            }

            message = fetchMessage(service, subject, h, false);
            List<Attachment2> recipients = AppHelper.getAttachments(message);

            boolean keepOnSdcard = AttachmentHelper.isKeepOnSdcard();
            // The store-refresh path needs both an existing record and the keep-on-SD-card
            // setting; with attempts at -1 there is no record, so the direct download is always
            // taken.
            boolean isEmbeddedOnSdCard = existingAttachment == null ? false : keepOnSdcard;

            if (isEmbeddedOnSdCard) {
                PartialAttachmentStore repository = AppHelper.getTransferService();
                int messageId = existingAttachment.messageId;
                int length = existingAttachment.length;

                // Every attachment of the message, not only the requested one, is matched to a
                // store record by the existing record's messageId and length plus its own name.
                // That record is created when missing, downloaded into and saved.
                for (Attachment2 recipient : recipients) {
                    Attachment2 newAttachment = repository.findBySectionAndParent(messageId, length, recipient.name);

                    if (newAttachment == null) {
                        newAttachment = new Attachment2();
                        newAttachment.messageId = messageId;
                        newAttachment.length = length;
                        newAttachment.name = recipient.name;
                    }

                    AttachmentFileUtils.prepareDownload(recipient, newAttachment, progress, breakFlag);
                    repository.save(newAttachment);

                    // Only the attachment whose name equals attachmentName, with null matching
                    // null, is copied to target.
                    if (CommonHelpers.equalsNullable(newAttachment.name, attachmentName) && target != null) {
                        IoUtils.copyFile(new File(newAttachment.localPath), target);
                    }
                }
            } else {
                // Without a target nothing is downloaded on this path.
                if (target != null) {
                    Attachment2 attachment = AttachmentHelper.findAttachment(recipients, attachmentName, isPreloaded);
                    AttachmentFileUtils.downloadToFile(attachment, target, progress, breakFlag);
                }
            }
            return message;
        } finally {
            try {
                scope.deleteAll();
            } catch (Exception e) {
                throw new MessagingException(e.getMessage(), e);
            }
        }
    }

    public void execute() throws IOException, PausedException, MessagingException, ObjectIsGoneException {
        saveAttachmentContent(service, request.attachmentName, request.isPreloaded, request.message, request.tag, request.callback, request.maxRetries, target, request.copyProgress, request.breakFlag);
    }

    public Message getMessage() {
        return message;
    }
}
